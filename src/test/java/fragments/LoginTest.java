/*
 * Drives the Login screen against the stubbed service. A wrong and then a right password are
 * tried, and two restarts follow after the stored token is made to expire. A restart destroys the
 * activity through controller and calls start again. Results are read from Session's shared
 * preferences and from service.accounts.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import activity.TabBarWithCustomStack;

import helper.Language;
import helper.NativeService;
import helper.Session;
import objects.UserGetRegistrationIDResult;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Log in with username and password, a wrong one shows the error; auto login after the token expired. */
public class LoginTest extends AppTest {

	@Test
	public void wrongPasswordShowsErrorThenRightOneReachesDashboard() throws Exception {
		String username = newUser("secret1");
		start();
		waitForScreen(Login.class);
		type(R.id.edit_username, username);
		type(R.id.edit_password, "secret2");
		tap(R.id.btn_login);
		// The test waits until any message appears and only then compares it with the expected
		// text, so a slow reply does not fail the comparison.
		waitFor("error", () -> !text(R.id.text_msg).isEmpty());
		screenshot("login-wrong-password");
		assertEquals(new Language("2").get("user.incorrectLogin"), text(R.id.text_msg));
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
		logIn(username, "secret1");
		screenshot("login-dashboard");
		Session s = new Session(RuntimeEnvironment.getApplication());
		// A non-null userID means the service still knows the token that was stored.
		assertNotNull(service.accounts.userID(s.pref.getString("token", "")));
	}

	@Test
	public void autoLogsInWithStoredCredentialsAfterTheTokenExpired() throws Exception {
		String username = newUser("secret1");
		Session s = new Session(RuntimeEnvironment.getApplication());
		// A registration ID is stored before login. It is checked at the end under the new token,
		// so auto login must register it again.
		s.editor.putString("GCMRegistrationID", "device-" + username).commit();
		start();
		waitForScreen(Login.class);
		logIn(username, "secret1");
		String oldToken = s.pref.getString("token", "");
		// The expired token makes the next start log in again with the stored credentials instead
		// of reusing it.
		service.accounts.expire(oldToken);
		controller.pause().stop().destroy();
		start();
		waitForScreen(Dashboard.class);
		screenshot("login-auto");
		// More than two entries would mean auto login pushed extra screens onto the "My Health"
		// stack.
		assertEquals("one log-in, one Dashboard", 2, TabBarWithCustomStack.customBackStack.get("My Health").size());
		String token = s.pref.getString("token", "");
		assertNotEquals(oldToken, token);
		assertNotNull(service.accounts.userID(token));
		UserGetRegistrationIDResult device = new NativeService(activity).UserGetRegistrationID("device-" + username, token);
		assertEquals("device-" + username, device.getRegistrationID());
	}

	@Test
	public void autoLoginWithAChangedPasswordLeavesLoginUsable() throws Exception {
		String username = newUser("secret1");
		Session s = new Session(RuntimeEnvironment.getApplication());
		start();
		waitForScreen(Login.class);
		logIn(username, "secret1");
		service.accounts.expire(s.pref.getString("token", ""));
		// The stored password no longer matches, so the auto login after the restart is refused.
		s.editor.putString("userCredentialsPassword", "old-password").commit();
		controller.pause().stop().destroy();
		start();
		waitForScreen(Login.class);
		// The wait is on the preferences because Login is shown both during and after the failed
		// attempt. The stored password disappears once the attempt gives up.
		waitFor("stored credentials dropped", () -> s.pref.getString("userCredentialsPassword", null) == null);
		settle();
		screenshot("login-auto-failed");
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
		logIn(username, "secret1");
	}
}
