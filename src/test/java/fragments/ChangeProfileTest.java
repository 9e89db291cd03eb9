/*
 * Robolectric tests of Change profile, which is opened as Settings entry 0 on a screen tall enough
 * to lay out every row. Profile answers are seeded through NativeService with the session token.
 * The four rows of tableFields are then read through answer, which reads a spinner, a number field
 * or a date text, whichever the row holds. The tests cover the following: saving the username,
 * password, e-mails, language and answers, then checking them after a fresh log-in; invalid e-mail
 * addresses; saves the service refuses; the terms links; and account deletion.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import helper.Language;
import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Change profile, on a screen tall enough to show the whole form. */
@Config(qualifiers = "h1100dp")
public class ChangeProfileTest extends AppTest {

	/**
	 * This field hides the inherited service of the same name. That is why the test service's
	 * accounts are reached as AppTest.service further down.
	 */
	private final NativeService service = new NativeService(RuntimeEnvironment.getApplication());
	private final Session session = new Session(RuntimeEnvironment.getApplication());

	private ChangeProfile openProfile() throws Exception {
		ChangeProfile profile = openSetting(0, ChangeProfile.class);
		// The form counts as ready once the table holds four question rows; a settle then follows
		// before any row is read.
		waitFor("the profile questions", () -> ((TableLayout) view(R.id.tableFields)).getChildCount() == 4);
		settle();
		return profile;
	}

	/** The row of the profile question at that position: 0 date of birth, 1 work, 2 hours (shown on work yes), 3 region. */
	private View question(int i) {
		return ((TableLayout) view(R.id.tableFields)).getChildAt(i);
	}

	private String answer(int i) {
		// A row is read by its kind. A spinner row gives its selected item's text, a number row
		// gives its field's text, and any other row gives its date text, such as "5/17/1980".
		View row = question(i);
		if (row.findViewById(R.id.spinner_profile) != null)
			return ((Spinner) row.findViewById(R.id.spinner_profile)).getSelectedItem().toString();
		if (row.findViewById(R.id.edit_number) != null)
			return ((TextView) row.findViewById(R.id.edit_number)).getText().toString();
		return ((TextView) row.findViewById(R.id.text_date_value)).getText().toString();
	}

	private void choose(int id, int position) throws Exception {
		((Spinner) view(id)).setSelection(position);
		settle();
	}

	@Test
	public void changesAccountLanguagePasswordAndAnswers() throws Exception {
		String user = startLoggedIn("secret1");
		// The answers given at registration
		String token = session.pref.getString("token", "");
		// Answers are seeded for question IDs 1, 2 and 4; the checks below read them back as
		// "5/17/1980", "No" and "North".
		service.UserSetProfileQuestion("1", "1980-05-17", token);
		service.UserSetProfileQuestion("2", "22", token);
		service.UserSetProfileQuestion("4", "41", token);
		openProfile();
		screenshot("profile");
		assertEquals(user, text(R.id.edit_username));
		assertEquals(user + "@example.org", text(R.id.edit_profile_email));
		assertEquals("5/17/1980", answer(0));
		assertEquals("No", answer(1));
		// While work is answered no, the hours row stays hidden.
		assertEquals(View.GONE, question(2).getVisibility());
		assertEquals("North", answer(3));

		choose(R.id.spnr_language, 1);
		// Choosing language position 1 relabels the header at once, using the text of Language
		// "1".
		assertEquals(new Language("1").get("settings.changeProfile"), text(R.id.text_header));
		((Spinner) question(1).findViewById(R.id.spinner_profile)).setSelection(1);
		// Choosing the second work option makes the hours row visible, so its number field can
		// then be filled in.
		settle();
		assertEquals(View.VISIBLE, question(2).getVisibility());
		((EditText) question(2).findViewById(R.id.edit_number)).setText("38");
		((Spinner) question(3).findViewById(R.id.spinner_profile)).setSelection(3);
		// The username gets a suffix, so the later log-in proves the rename was stored.
		type(R.id.edit_username, user + "b");
		type(R.id.edit_profile_password, "secret2");
		type(R.id.edit_profile_email, "new@example.org");
		type(R.id.edit_profile_alternate_email, "other@example.org");
		settle();
		screenshot("profile-changed");
		tap(R.id.btn_profile_save);
		// Saving returns to Settings, whose header and health tab are now in the chosen language.
		waitForScreen(Settings.class);
		screenshot("profile-saved-settings");
		Language swedish = new Language("1");
		assertEquals(swedish.get("settings.title"), text(R.id.text_header));
		assertEquals(swedish.get("home.myHealth"), text(R.id.btn_tab_health));

		// Logging out and back in with the new name and password shows that both were saved.
		tap(R.id.btn_logout);
		waitForScreen(Login.class);
		logIn(user + "b", "secret2");
		openProfile();
		screenshot("profile-again");
		assertEquals(swedish.get("settings.changeProfile"), text(R.id.text_header));
		assertEquals("new@example.org", text(R.id.edit_profile_email));
		assertEquals("other@example.org", text(R.id.edit_profile_alternate_email));
		// The answers come back in the saved language, and the hours keep the value 38.
		assertEquals("Ja", answer(1));
		assertEquals("38", answer(2));
		assertEquals("Syd", answer(3));
	}

	@Test
	public void aMissingOrInvalidEmailIsFlaggedAndNotSaved() throws Exception {
		String user = startLoggedIn("secret1");
		openProfile();
		Calendar today = Calendar.getInstance();
		// With no date stored, the picker shows today as month/day/year. Calendar.MONTH counts
		// from 0, so 1 is added to it.
		assertEquals("no date of birth stored: the picker shows today", (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR), answer(0));
		((Spinner) question(1).findViewById(R.id.spinner_profile)).setSelection(2);
		settle();
		// An empty address and a malformed one are both tried. Clearing the error text on each
		// round makes each check see a freshly set flag.
		for (String email : new String[] { "", "nomail" }) {
			((TextView) view(R.id.text_error)).setText("");
			type(R.id.edit_profile_email, email);
			tap(R.id.btn_profile_save);
			assertEquals("Email", text(R.id.text_error).trim());
		}
		screenshot("profile-email-error");
		assertTrue(screen() instanceof ChangeProfile);
		// The stored e-mail is read straight from the service, which shows that neither attempt
		// reached it.
		assertEquals(user + "@example.org", service.UserGetInfo(session.pref.getString("token", "")).getEmail());
	}

	@Test
	public void aRefusedSaveShowsAnErrorAndLeavesTheFormUsable() throws Exception {
		start();
		logIn("sponsoredplain", "sponsored1");
		openProfile();
		((Spinner) question(1).findViewById(R.id.spinner_profile)).setSelection(2);
		// A taken username: the agreements are saved, the account is not
		type(R.id.edit_username, "sponsored");
		tap(R.id.btn_profile_save);
		screenshot("profile-save-refused");
		assertTrue(screen() instanceof ChangeProfile);
		// The refused username leaves the form open and shows the general error text.
		assertEquals("Something is wrong", text(R.id.text_error));
		// An expired session: the agreement is refused too
		((TextView) view(R.id.text_error)).setText("");
		type(R.id.edit_username, "sponsoredplain");
		// Expiring the token through the test service makes the next save fail for the session
		// rather than for the username.
		AppTest.service.accounts.expire(token());
		tap(R.id.btn_profile_save);
		assertTrue(screen() instanceof ChangeProfile);
		// After the failed save, the loading view is hidden again, so the form can still be used.
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
		assertEquals("Something is wrong", text(R.id.text_error));
	}

	@Test
	public void opensTheTermsAndPrivacyPages() throws Exception {
		start();
		logIn("sponsoredplain", "sponsored1");
		openProfile();
		screenshot("profile-sponsored");
		tap(R.id.text_terms);
		// Each link tap starts a view intent. getNextStartedActivity hands them out in order, so
		// each check reads the intent started by the tap just before it.
		assertEquals("https://wellness-portal.example/policy.aspx?LID=2", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(R.id.text_personal_agreement);
		assertEquals("https://wellness-portal.example/privateAgreement.aspx?LID=2", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void deletingTheAccountShowsItsReferenceAtLogin() throws Exception {
		String user = startLoggedIn("secret1");
		openProfile();
		tap(R.id.btn_delete_account);
		// The confirmation is the latest shadowed alert, and its positive button deletes the
		// account.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		screenshot("profile-delete-confirm", confirm.getWindow().getDecorView());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForScreen(Login.class);
		// The closed-account message is a separate dialog, so the test waits until the latest
		// dialog is no longer the confirmation.
		waitFor("the closed account message", () -> ShadowAlertDialog.getLatestDialog() != confirm);
		AlertDialog closed = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		screenshot("profile-deleted-login", closed.getWindow().getDecorView());
		String message = shadowOf(closed).getMessage().toString();
		// (?s) lets .* cross line breaks, so "X" followed by digits can appear anywhere in a
		// message of several lines.
		assertTrue(message, message.matches("(?s).*State reference X\\d+ in the subject.*"));

		closed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Once the message is dismissed, the old name and password no longer log in.
		logInFails(user);
	}

	private void logInFails(String user) throws Exception {
		type(R.id.edit_username, user);
		type(R.id.edit_password, "secret1");
		tap(R.id.btn_login);
		// A failed log-in is recognised by the English incorrect-login text appearing in text_msg.
		waitFor("the log-in error", () -> text(R.id.text_msg).equals(new Language("2").get("user.incorrectLogin")));
	}
}
