/*
 * Logs out from Settings and checks each place the log-out reaches. The screen returns to Login.
 * The stored token and credentials are gone and a logged-out flag is set. The service no longer
 * extends the old token. A restart then stays on Login with an empty username field.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Log out from Settings. */
public class SettingsTest extends AppTest {

	@Test
	public void logOutReturnsToLoginAndClearsTheStoredCredentials() throws Exception {
		Session session = new Session(RuntimeEnvironment.getApplication());
		String user = startLoggedIn("secret1");
		// Read before the log-out, which removes it, so the service can be asked about it
		// afterwards.
		String token = session.pref.getString("token", null);
		tap(R.id.btn_settings);
		waitForScreen(Settings.class);
		screenshot("settings");
		tap(R.id.btn_logout);
		waitForScreen(Login.class);
		screenshot("settings-logged-out");
		assertTrue(session.pref.getBoolean("loggedOut", false));
		assertNull(session.pref.getString("token", null));
		assertNull(session.pref.getString("userCredentialsUsername", null));
		assertNull(session.pref.getString("userCredentialsPassword", null));
		assertFalse("the service ended the session", new NativeService(RuntimeEnvironment.getApplication()).UserExtendToken(token));

		restart();
		waitForScreen(Login.class);
		settle();
		assertTrue("no log-in at the next start", screen() instanceof Login);
		assertEquals("", text(R.id.edit_username));
	}
}
