/*
 * Robolectric tests of the Dashboard. The first checks that each tile opens its screen and that
 * back returns to the Dashboard. The second checks that a welcome flag stored before log-in leads
 * once to Welcome and is cleared when the user starts. The third checks that the two-factor panel
 * approves pending logins: a second NativeService acts as another device and turns two-factor on,
 * the test service opens web logins, and UserHolding shows whether a login has received a token.
 * pollUntil advances the main looper 200 ms per check, so the panel's own timed poll gets to run.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.Language;
import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The Dashboard: its tiles, the welcome page it opens after registering, and its two-factor panel approving a pending web or mobile login. */
public class DashboardTest extends AppTest {

	/**
	 * English is language "2"; labels are compared with its texts.
	 */
	private final Language english = new Language("2");

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		String username = newUser("secret1");
		start();
		waitForScreen(Login.class);
		logIn(username, "secret1");
		screenshot("dashboard");
		// Without two-factor enabled, the panel stays hidden.
		assertEquals(View.GONE, view(R.id.linear_auth).getVisibility());
		open(R.id.linear_form, Form.class);
		open(R.id.linear_diary, Diary.class);
		open(R.id.linear_stat, Statistics.class);
		open(R.id.linear_exercise, Exercise.class);
		open(R.id.btn_settings, Settings.class);
	}

	private void open(int tile, Class<? extends Fragment> screen) throws Exception {
		tap(tile);
		waitForScreen(screen);
		// A screen counts as loaded once its loading view is gone, and only then does the test go
		// back.
		waitFor(screen.getSimpleName() + " loaded", () -> view(R.id.loading).getVisibility() == View.GONE);
		activity.onBackPressed();
		waitForScreen(Dashboard.class);
	}

	@Test
	public void welcomePageShowsOnceAfterRegistering() throws Exception {
		String username = newUser("secret1");
		// what Register leaves for the Dashboard
		new Session(RuntimeEnvironment.getApplication()).editor.putBoolean("welcome_page", true).commit();
		start();
		waitForScreen(Login.class);
		type(R.id.edit_username, username);
		type(R.id.edit_password, "secret1");
		tap(R.id.btn_login);
		waitForScreen(Welcome.class);
		assertEquals(english.get("welcome.title"), text(R.id.text_header));
		screenshot("welcome");
		tap(R.id.btn_start);
		waitForScreen(Dashboard.class);
		// The default is true, so a missing key fails this check instead of passing it.
		assertFalse(new Session(activity).pref.getBoolean("welcome_page", true));
	}

	@Test
	public void panelApprovesPendingWebAndMobileLogins() throws Exception {
		String username = newUser("secret1");
		NativeService otherDevice = new NativeService(RuntimeEnvironment.getApplication());
		// The token from a two-factor log-in is what turns two-factor on for the account.
		otherDevice.UserEnable2FA(otherDevice.UserLogin2FA(username, "secret1").getUserData().getToken());
		start();
		waitForScreen(Login.class);
		// the first device to log in after two-factor is on becomes the authorised one
		logIn(username, "secret1");
		// The panel must show the web row as well. imageView10 stays disabled while no login is
		// pending.
		pollUntil("the panel", () -> view(R.id.linear_auth).isShown() && view(R.id.linear_web).isShown());
		assertFalse(view(R.id.imageView10).isEnabled());
		scrollToPanel();
		screenshot("dashboard-2fa-idle");

		// openWebLogin returns an ID; UserHolding later reports a non-empty token for it once the
		// login is approved.
		String web = service.accounts.openWebLogin(username);
		pollUntil("the web login", () -> view(R.id.linear_web_mobile).isShown() && text(R.id.text_web_mobile).equals(english.get("2fa.web")));
		assertEquals(english.get("2fa.auth"), text(R.id.text_dash_authorize));
		scrollToPanel();
		screenshot("dashboard-2fa-web");
		tap(R.id.imageView12);
		// The approval is seen from the other device, as a token on the web login.
		waitFor("the web login approved", () -> !otherDevice.UserHolding(web, username).getToken().isEmpty());

		String mobile = otherDevice.UserLogin2FA(username, "secret1").getResourceID();
		String web2 = service.accounts.openWebLogin(username);
		// With a mobile login and a second web login pending, both buttons are enabled and the
		// header switches to the text for several logins.
		pollUntil("both logins", () -> view(R.id.imageView10).isEnabled() && view(R.id.imageView11).isEnabled());
		assertEquals(english.get("2fa.auth.multiple"), text(R.id.text_dash_authorize));
		scrollToPanel();
		screenshot("dashboard-2fa-both");
		tap(R.id.imageView11);
		waitFor("the mobile login approved", () -> !otherDevice.UserHolding(mobile, username).getToken().isEmpty());
		pollUntil("the web login alone", () -> view(R.id.linear_web_mobile).isShown());
		assertEquals(english.get("2fa.web"), text(R.id.text_web_mobile));
		// Approving only the mobile login leaves the second web login pending, with an empty token
		// and its row still shown.
		assertTrue(otherDevice.UserHolding(web2, username).getToken().isEmpty());
	}

	/** Scrolls down to the panel, as the user does on a small screen. */
	private void scrollToPanel() {
		View panel = view(R.id.linear_auth);
		((ScrollView) panel.getParent().getParent()).scrollTo(0, panel.getBottom());
	}

	/** Lets time pass for the panel's poll of login attempts, once a second, until the condition holds. */
	private void pollUntil(String what, BooleanSupplier condition) throws InterruptedException {
		waitFor(what, () -> {
			// Each check moves the clock forward 200 ms, so a once-a-second poll fires about every
			// fifth check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.getAsBoolean();
		});
	}
}
