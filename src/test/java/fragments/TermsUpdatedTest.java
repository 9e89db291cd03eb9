package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import helper.Language;
import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/**
 * Updated terms: a user whose accepted terms are out of date reads the new ones, accepts them and the personal-data
 * agreement the user's sponsor offers, and is back on the Dashboard. Uses the data file's sponsored users: each test its own
 * (sponsored2 reads German).
 */
public class TermsUpdatedTest extends AppTest {

	private final Language english = new Language("2");
	private final NativeService nativeService = new NativeService(RuntimeEnvironment.getApplication());

	private void logInToTerms(String username, String password) throws Exception {
		start();
		waitForScreen(Login.class);
		type(R.id.edit_username, username);
		type(R.id.edit_password, password);
		tap(R.id.btn_login);
		waitForScreen(TermsUpdated.class);
		waitFor("the terms", () -> view(R.id.loading).getVisibility() == View.GONE);
	}

	private String alert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void acceptsTermsAndPersonalAgreement() throws Exception {
		logInToTerms("sponsored", "sponsored1");
		WebView terms = view(R.id.webview_terms);
		String html = shadowOf(terms).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Terms of use") && html.contains("Personal data"));
		assertTrue(view(R.id.switch_personal).isShown());
		assertFalse(view(R.id.edit_personal_email).isShown());
		screenshot("terms");

		tap(R.id.btn_save);
		assertEquals(english.get("terms.error"), alert());
		tap(R.id.switch_terms);
		tap(R.id.switch_personal);
		// the sponsor signs in through SAML: the agreement needs an e-mail address
		assertTrue(view(R.id.edit_personal_email).isShown());
		type(R.id.edit_personal_email, "sponsored.at.example.org");
		tap(R.id.btn_save);
		assertEquals(english.get("terms.email.error"), alert());
		type(R.id.edit_personal_email, "sponsored@home.example.org");
		screenshot("terms-accepted");
		tap(R.id.btn_save);

		waitForScreen(Dashboard.class);
		screenshot("terms-dashboard");
		String token = new Session(activity).pref.getString("token", "");
		assertTrue(nativeService.GetAgreementStatus(token, 1));
		assertTrue(nativeService.GetAgreementStatus(token, 2));
		assertEquals("sponsored@home.example.org", nativeService.UserGetInfo(token).getEmail());
	}

	@Test
	public void aGermanUserIsAskedForTheEmailAndAnExpiredTokenLogsOut() throws Exception {
		logInToTerms("sponsored2", "sponsored2");
		Session s = new Session(activity);
		tap(R.id.switch_terms);
		tap(R.id.switch_personal);
		tap(R.id.btn_save);
		assertEquals("Geben Sie Ihre E-Mail-Adresse ein", alert());
		tap(R.id.switch_personal);
		// the session ends at the service, as when the token expires
		nativeService.UserLogout(s.pref.getString("token", ""));
		tap(R.id.btn_save);
		waitForScreen(Login.class);
		screenshot("terms-expired");
		assertFalse(s.pref.contains("token"));
	}
}
