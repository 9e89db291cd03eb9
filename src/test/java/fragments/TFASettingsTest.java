package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import helper.Language;
import helper.NativeService;
import helper.Session;
import objects.UserLogin2FAResult;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Two-factor settings. */
public class TFASettingsTest extends AppTest {

	private final Session session = new Session(RuntimeEnvironment.getApplication());
	/** The user's other phone, which talks to the service directly. */
	private final NativeService otherPhone = new NativeService(RuntimeEnvironment.getApplication());

	/** Holding's turning circle would let Robolectric's frame clock run through its time-out in one idle. */
	@Before
	public void noAnimations() {
		ValueAnimator.setDurationScale(0);
	}

	/** The other phone authorises itself, two-factor log-in being on; gives its secret. */
	private String otherPhoneAuthorised(String user) {
		String token = otherPhone.UserLogin2FA(user, "secret1").getUserData().getToken();
		otherPhone.UserEnable2FA(token);
		return otherPhone.UserGenerateSecret(token);
	}

	private boolean twoFactorOn() {
		return otherPhone.UserGet2FAStatus(session.pref.getString("token", "")).isUser2FAEnabled();
	}

	/** Logs in on the Login screen and waits on Holding until the other phone approves. */
	private void logInApprovedBy(String secret, String user) throws Exception {
		type(R.id.edit_username, user);
		type(R.id.edit_password, "secret1");
		tap(R.id.btn_login);
		waitForScreen(Holding.class);
		screenshot("tfa-holding");
		assertTrue(otherPhone.UserSubmitSecretKey(secret, user));
		waitForScreen(Dashboard.class);
	}

	@Test
	public void enablingLogsOutAndTheNextLogInWaitsForApproval() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(3, TFASettings.class);
		CompoundButton authorise = view(R.id.cb_deviceauthed);
		assertFalse(authorise.isEnabled());
		tap(R.id.cb_tfaenabled);
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(new Language("2").get("2fa.warning"), shadowOf(warning).getMessage().toString());
		screenshot("tfa-warning", warning.getWindow().getDecorView());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(R.id.btn_profile_save);
		waitForScreen(Login.class);
		screenshot("tfa-enabled-logged-out");
		assertNull(session.pref.getString("token", null));

		// The other phone logs in first: the service makes it the device that approves log-ins
		UserLogin2FAResult other = otherPhone.UserLogin2FA(user, "secret1");
		otherPhone.UserSubmitSecretKey(other.getSecretKey(), user);
		otherPhone.UserHolding(other.getResourceID(), user);
		logInApprovedBy(other.getSecretKey(), user);
		assertTrue(twoFactorOn());
	}

	@Test
	public void anAuthorisedDeviceLogsInWithoutApproval() throws Exception {
		String user = newUser("secret1");
		String otherSecret = otherPhoneAuthorised(user);
		start();
		logInApprovedBy(otherSecret, user);
		openSetting(3, TFASettings.class);
		CompoundButton authorise = view(R.id.cb_deviceauthed);
		assertTrue(((CompoundButton) view(R.id.cb_tfaenabled)).isChecked());
		assertFalse(authorise.isChecked());
		tap(R.id.text_deviceauthed);
		assertTrue(authorise.isChecked());
		screenshot("tfa-authorise");
		tap(R.id.btn_profile_save);
		waitForScreen(Settings.class);
		tap(R.id.btn_logout);
		waitForScreen(Login.class);
		// No one approves: the stored secret lets the log-in through
		logIn(user, "secret1");
		screenshot("tfa-authorised-login");
	}

	@Test
	public void disablingTurnsTwoFactorOffAndDropsTheSecret() throws Exception {
		String user = newUser("secret1");
		otherPhone.UserEnable2FA(otherPhone.UserLogin2FA(user, "secret1").getUserData().getToken());
		start();
		// No device is authorised yet: the service makes this one so, and it goes straight through
		logIn(user, "secret1");
		openSetting(3, TFASettings.class);
		CompoundButton enabled = view(R.id.cb_tfaenabled), authorise = view(R.id.cb_deviceauthed);
		assertTrue(enabled.isChecked());
		assertTrue(authorise.isChecked());
		tap(enabled);
		assertFalse(authorise.isChecked());
		screenshot("tfa-disable");
		tap(R.id.btn_profile_save);
		waitForScreen(Settings.class);
		assertFalse(twoFactorOn());
		assertEquals("", session.pref.getString(user + "_secretKey", ""));
	}

	@Test
	public void switchTappedBeforeTheStatusArrivesWarns() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.btn_settings);
		waitForScreen(Settings.class);
		ListView list = view(R.id.list_news);
		list.performItemClick(list.getChildAt(3), 3, 3);
		// The screen is up, the answer of UserGet2FAStatus not handled yet
		activity.getSupportFragmentManager().executePendingTransactions();
		view(R.id.cb_tfaenabled).performClick();
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		settle();
	}
}
