/*
 * Drives the registration screen through the app's own UI against the shared web service. One test
 * fills it in Swedish and checks what the service stored for the new account. The other leaves
 * answers out and uses a taken username, then checks the error text and that no session is kept.
 * Both tests reach Register from Login through openRegister. openRegister also keeps the profile
 * question table in a field that choice reads rows from, so it must run first.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import helper.Language;
import helper.NativeService;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Register with language, account, profile answers and the terms; then logged in on the welcome page. */
public class RegisterTest extends AppTest {

	/**
	 * Set by openRegister and read by choice. By index, row 0 holds a date, rows 1 and 3 hold a
	 * spinner each, and row 2 holds a number field that the answer in row 1 shows or hides.
	 */
	private TableLayout questions;

	/** From the Login screen to Register, with its profile questions shown. */
	private void openRegister() throws Exception {
		start();
		waitForScreen(Login.class);
		tap(R.id.btn_create);
		waitForScreen(Register.class);
		questions = view(R.id.tableFields);
		// The questions arrive from the service after the screen is up, so the test waits until
		// all four rows exist before any row is read.
		waitFor("profile questions", () -> questions.getChildCount() == 4);
	}

	private void typeAccount(String username) {
		type(R.id.edit_username, username);
		type(R.id.edit_profile_password, "secret1");
		type(R.id.edit_profile_email, username + "@example.org");
	}

	private Spinner choice(int row) {
		// Only rows 1 and 3 hold a spinner; for any other row findViewById gives null.
		return questions.getChildAt(row).findViewById(R.id.spinner_profile);
	}

	@Test
	public void registersInSwedishWithProfileAnswersAndLandsOnWelcome() throws Exception {
		openRegister();
		screenshot("register");
		Spinner language = view(R.id.spnr_language);
		// Position 1 is Swedish. The wait below checks that the questions were reloaded with
		// Swedish labels, and the service later records language ID 1.
		language.setSelection(1);
		waitFor("questions in Swedish", () -> questions.getChildCount() == 4
				&& ((TextView) questions.getChildAt(0).findViewById(R.id.text_date)).getText().toString().equals("Födelsedatum"));
		// nanoTime keeps the username unique, since the service lives for the whole JVM and still
		// holds the accounts of earlier tests.
		String username = "reg" + System.nanoTime();
		typeAccount(username);

		tap(questions.getChildAt(0).findViewById(R.id.text_date_value));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May and the service stores 1980-05-17.
		dialog.updateDate(1980, 4, 17);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The hours row starts hidden. Choosing position 1 in row 1 shows it, and only then can 38
		// be typed.
		View hours = questions.getChildAt(2);
		assertEquals(View.GONE, hours.getVisibility());
		choice(1).setSelection(1);
		waitFor("hours shown for Ja", () -> hours.isShown());
		type(R.id.edit_number, "38");
		choice(3).setSelection(3);
		tap(R.id.switch_terms);
		screenshot("register-filled");
		tap(R.id.btn_profile_save);

		waitForScreen(Welcome.class);
		screenshot("register-welcome");
		assertEquals(new Language("1").get("welcome.title"), text(R.id.text_header));
		String token = new Session(RuntimeEnvironment.getApplication()).pref.getString("token", "");
		int userID = service.accounts.userID(token);
		assertEquals("1", service.accounts.languageID(userID));
		NativeService app = new NativeService(activity);
		assertEquals("1980-05-17", app.UserGetProfileQuestion("1", token));
		// Spinner answers are stored as the option's value, not its position: position 1 in row 1
		// gives 21, and position 3 in row 3 gives 43.
		assertEquals("21", app.UserGetProfileQuestion("2", token));
		assertEquals("38", app.UserGetProfileQuestion("3", token));
		assertEquals("43", app.UserGetProfileQuestion("4", token));
		assertTrue(app.GetAgreementStatus(token, 1));

		tap(R.id.btn_start);
		waitForScreen(Dashboard.class);
	}

	@Test
	public void missingAnswersAndATakenUsernameShowErrors() throws Exception {
		String taken = newUser("other1");
		openRegister();
		Language english = new Language("2");
		// nothing typed yet, so no field holds the focus
		assertNull(activity.getCurrentFocus());
		// With nothing filled in, the first line of the error text names the username.
		tap(R.id.btn_profile_save);
		assertTrue(text(R.id.text_error).startsWith(english.get("user.name") + "\n"));
		typeAccount(taken);
		tap(R.id.btn_profile_save);
		String errors = text(R.id.text_error);
		assertTrue(errors, errors.contains(english.get("terms.error")));
		assertTrue(errors, errors.contains("Do you work?"));
		// Here the work question is listed as unanswered and the region question is not.
		assertFalse(errors, errors.contains("Region"));
		screenshot("register-missing");

		// Position 2 answers the work question without showing the hours row, so no hours are
		// needed.
		choice(1).setSelection(2);
		settle();
		assertFalse(questions.getChildAt(2).isShown());
		tap(R.id.switch_terms);
		tap(R.id.btn_profile_save);
		// The service is what finds the username taken, so that error arrives later and replaces
		// the list of missing answers.
		waitFor("taken username refused", () -> text(R.id.text_error).equals(english.get("user.invalidUser")));
		settle();
		screenshot("register-taken");
		// After the refusal the loading indicator is gone, the screen stays on Register, and no
		// token is stored.
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
		assertTrue(screen() instanceof Register);
		assertNull(new Session(RuntimeEnvironment.getApplication()).pref.getString("token", null));
	}
}
