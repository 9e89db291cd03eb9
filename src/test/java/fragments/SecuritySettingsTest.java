/*
 * Checks the two switches of the log-in settings screen, row 2 of Settings, by restarting the app
 * and seeing where it starts. The welcome switch decides whether Welcome comes first. The
 * stay-logged-in switch decides what happens once the stored token no longer works at the service:
 * whether the app logs in again or shows Login.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Log-in settings, whose effect shows when the app starts again. */
public class SecuritySettingsTest extends AppTest {

	/**
	 * Reads the same preferences the app writes, so the test can see the stored token and
	 * password.
	 */
	private final Session session = new Session(RuntimeEnvironment.getApplication());

	/** The stored token ends at the service, as when it expires. */
	private void endToken() {
		new NativeService(RuntimeEnvironment.getApplication()).UserLogout(session.pref.getString("token", ""));
	}

	@Test
	public void welcomePageShowsAtTheNextStartWhileSwitchedOn() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(2, SecuritySettings.class);
		SwitchButton welcome = view(R.id.cb_welcome);
		assertFalse(welcome.isChecked());
		tap(welcome);
		screenshot("security-settings-welcome-on");
		restart();
		waitForScreen(Welcome.class);
		screenshot("security-welcome-at-start");
		tap(R.id.btn_start);
		waitForScreen(Dashboard.class);
		openSetting(2, SecuritySettings.class);
		welcome = view(R.id.cb_welcome);
		assertFalse("the welcome page's start button turned it off", welcome.isChecked());
		tap(welcome);
		// Two taps turn it on and then off again; the restart shows that the last state is the one
		// kept.
		tap(welcome);
		restart();
		waitForScreen(Dashboard.class);
		// Settled before checking, so a later move away from the Dashboard would be caught.
		settle();
		assertTrue(screen() instanceof Dashboard);
		screenshot("security-no-welcome-at-start");
	}

	@Test
	public void stayLoggedInDecidesWhetherAnExpiredSessionLogsInAgain() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(2, SecuritySettings.class);
		SwitchButton stay = view(R.id.cb_login);
		assertTrue("on after a log-in", stay.isChecked());
		tap(stay);
		screenshot("security-settings-stay-off");
		// The token ends before the restart, so at start the app has to choose between its stored
		// credentials and Login.
		endToken();
		restart();
		waitForScreen(Login.class);
		settle();
		assertTrue(screen() instanceof Login);
		// With the switch off, no password was kept.
		assertEquals("", session.pref.getString("userCredentialsPassword", ""));
		screenshot("security-stay-off-at-start");

		logIn(user, "secret1");
		stay = openSetting(2, SecuritySettings.class).getView().findViewById(R.id.cb_login);
		// The off state survives the new log-in. Once turned on, the next restart with an ended
		// token lands on the Dashboard.
		assertFalse(stay.isChecked());
		tap(stay);
		endToken();
		restart();
		waitForScreen(Dashboard.class);
		screenshot("security-stay-on-at-start");
	}
}
