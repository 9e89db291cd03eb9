package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Forgot password: the e-mail address in, a reset link requested, back to Login. */
public class ForgotPasswordTest extends AppTest {

	@Test
	public void requestsAResetLink() throws Exception {
		String username = newUser("secret1");
		start();
		waitForScreen(Login.class);
		tap(R.id.btn_forgot);
		waitForScreen(ForgotPassword.class);
		screenshot("forgot-password");
		int resets = service.accounts.passwordResets.size();

		// an address no account has: nothing is sent and the screen stays as it was, to try again
		type(R.id.edit_forgot_email, "nobody" + username + "@example.org");
		tap(R.id.btn_submit);
		assertEquals(resets, service.accounts.passwordResets.size());
		assertEquals(View.VISIBLE, view(R.id.edit_forgot_email).getVisibility());

		type(R.id.edit_forgot_email, username + "@example.org");
		tap(R.id.btn_submit);
		assertEquals(resets + 1, service.accounts.passwordResets.size());
		assertEquals(username, service.accounts.passwordResets.get(resets)[0]);
		assertEquals("Link sent", text(R.id.text_msg));
		assertTrue(!view(R.id.edit_forgot_email).isShown());
		screenshot("forgot-password-sent");

		tap(R.id.btn_submit);
		waitForScreen(Login.class);
	}
}
