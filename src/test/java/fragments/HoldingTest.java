package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.Language;
import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Two-factor login: Holding waits for another device, or the user cancels; a stored device secret approves at once. */
public class HoldingTest extends AppTest {

	private final NativeService otherDevice = new NativeService(RuntimeEnvironment.getApplication());

	/** Holding's circle turns for ever: with animations on, Robolectric's frame clock would run through its two-minute timeout in one idle. */
	@Before
	public void noAnimations() {
		ValueAnimator.setDurationScale(0);
	}

	/** Turns two-factor on from another device, as TFASettings does there, and gives that device's secret. */
	private static String enable2FA(NativeService device, String username, String password) {
		String token = device.UserLogin2FA(username, password).getUserData().getToken();
		device.UserEnable2FA(token);
		return device.UserGenerateSecret(token);
	}

	private Holding logInToHolding(String username, String password) throws Exception {
		type(R.id.edit_username, username);
		type(R.id.edit_password, password);
		tap(R.id.btn_login);
		return waitForScreen(Holding.class);
	}

	@Test
	public void waitsOnHoldingUntilAnotherDeviceApproves() throws Exception {
		String username = newUser("secret1");
		String secret = enable2FA(otherDevice, username, "secret1");
		start();
		waitForScreen(Login.class);
		logInToHolding(username, "secret1");
		assertEquals(new Language("2").get("2fa.holding.auth"), text(R.id.text_authorize));
		screenshot("holding");
		assertTrue(otherDevice.UserSubmitSecretKey(secret, username));
		waitForScreen(Dashboard.class);
		screenshot("holding-approved");
		Session s = new Session(activity);
		assertFalse(s.pref.getString("token", "").isEmpty());
		assertEquals(username, s.pref.getString("userCredentialsUsername", null));
	}

	@Test
	public void cancelEndsTheAttempt() throws Exception {
		String username = newUser("secret1");
		String secret = enable2FA(otherDevice, username, "secret1");
		start();
		waitForScreen(Login.class);
		logInToHolding(username, "secret1");
		tap(R.id.btn_holding_cancel);
		waitForScreen(Login.class);
		screenshot("holding-cancelled");
		// the attempt is gone: another device has nothing left to approve
		assertFalse(otherDevice.UserSubmitSecretKey(secret, username));
		// nothing of the cancelled login is kept: no password, no token
		Session s = new Session(activity);
		assertFalse(s.pref.contains("holding_password"));
		assertFalse(s.pref.contains("userCredentialsPassword"));
		assertFalse(s.pref.contains("token"));
	}

	@Test
	public void anotherTabWhileWaitingLogsNobodyIn() throws Exception {
		String username = newUser("secret1");
		enable2FA(otherDevice, username, "secret1");
		start();
		waitForScreen(Login.class);
		logInToHolding(username, "secret1");
		tap(R.id.btn_tab_news);
		screenshot("holding-left");
		assertFalse(new Session(activity).pref.contains("userCredentialsPassword"));
	}

	@Test
	public void aStoredDeviceSecretApprovesAtOnce() throws Exception {
		String username = newUser("secret1");
		String secret = enable2FA(otherDevice, username, "secret1");
		new Session(RuntimeEnvironment.getApplication()).editor.putString(username + "_secretKey", secret).commit();
		start();
		waitForScreen(Login.class);
		logIn(username, "secret1");
		screenshot("holding-stored-secret");
	}

	@Test
	public void aPendingAttemptBlocksAnotherLogin() throws Exception {
		String username = newUser("secret1");
		enable2FA(otherDevice, username, "secret1");
		otherDevice.UserLogin2FA(username, "secret1");
		start();
		waitForScreen(Login.class);
		type(R.id.edit_username, username);
		type(R.id.edit_password, "secret1");
		tap(R.id.btn_login);
		waitFor("the error", () -> text(R.id.text_msg).equals(new Language("2").get("2fa.attempt")));
		screenshot("holding-blocked");
	}

	@Test
	public void aRefusedStoredSecretEndsAutoLoginAndLeavesHoldingToTheUser() throws Exception {
		String username = newUser("secret1");
		enable2FA(otherDevice, username, "secret1");
		// left by an earlier session: an expired token, the credentials and this device's secret, since replaced
		new Session(RuntimeEnvironment.getApplication()).editor.putString("token", "expired").putString("userCredentialsUsername", username)
				.putString("userCredentialsPassword", "secret1").putBoolean("autoLogin_" + username, true)
				.putString(username + "_secretKey", "replaced").commit();
		start();
		waitForScreen(Login.class);
		Session s = new Session(activity);
		waitFor("auto login to give up", () -> !s.pref.contains("userCredentialsPassword") && view(R.id.loading).getVisibility() == View.GONE);
		screenshot("holding-autologin-refused");
		// its attempt was cancelled, so logging in by hand is not blocked; the stale secret is dropped
		logInToHolding(username, "secret1");
		assertFalse(s.pref.contains(username + "_secretKey"));
	}
}
