/*
 * Checks that the Reminder screen, opened as row 1 of Settings, saves each kind of reminder and
 * shows it again on a fresh screen. It also checks how the screen's push-message switch depends on
 * a stored device registration. Each test logs in a new account and changes spinners through
 * choose, so their listeners have run before the next step. Each save goes through saveAndReopen,
 * which returns to the Dashboard and opens the screen anew. The asserts therefore read what was
 * loaded back, not what was left on screen.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Reminders. */
public class ReminderTest extends AppTest {

	/**
	 * The seven weekday check boxes in order; index i is day i + 1.
	 */
	private static final int[] DAYS = { R.id.checkBox, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4, R.id.checkBox5, R.id.checkBox6, R.id.checkBox7 };

	/** Picks an entry; the spinner reports it at the next layout, on the UI thread. */
	private void choose(int id, int position) {
		((Spinner) view(id)).setSelection(position);
		// Running the main looper lays out the spinner so its listener fires. The sections it
		// shows or hides are then in place before the next step reads or taps them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String shown(int id) {
		// The text of the chosen entry, so asserts compare what the user sees.
		return ((Spinner) view(id)).getSelectedItem().toString();
	}

	private boolean checked(int id) {
		// CompoundButton covers both the day check boxes and the push switch.
		return ((CompoundButton) view(id)).isChecked();
	}

	/** Saves, and opens the reminder again from Settings. */
	private void saveAndReopen(String screen) throws Exception {
		screenshot(screen);
		tap(R.id.btn_profile_save);
		waitForScreen(Settings.class);
		tap(R.id.btn_back);
		waitForScreen(Dashboard.class);
		openSetting(1, Reminder.class);
	}

	@Test
	public void savesADailyReminderOnChosenWeekdays() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(1, Reminder.class);
		assertEquals("Never", shown(R.id.spnr_reminder));
		assertEquals(View.GONE, view(R.id.linear_regularly).getVisibility());
		// Position 1 is Regularly. It shows the regular section, whose schedule starts at Daily.
		choose(R.id.spnr_reminder, 1);
		assertEquals("Daily", shown(R.id.spnr_regular_schedule));
		tap(R.id.checkBox);
		tap(R.id.checkBox3);
		// Position 4 of the time spinner comes back as 10:00 after the reload.
		choose(R.id.spnr_regular_time, 4);
		saveAndReopen("reminder-daily");
		screenshot("reminder-daily-again");
		assertEquals("Regularly", shown(R.id.spnr_reminder));
		assertEquals("Daily", shown(R.id.spnr_regular_schedule));
		for (int i = 0; i < DAYS.length; i++)
			assertEquals("day " + (i + 1), i == 0 || i == 2, checked(DAYS[i]));
		assertEquals("10:00", shown(R.id.spnr_regular_time));
	}

	@Test
	public void weeklyMonthlyInactivityAndNeverLoadAsSaved() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(1, Reminder.class);
		choose(R.id.spnr_reminder, 1);
		choose(R.id.spnr_regular_schedule, 1);
		// Day position 4, week position 1 and time position 2 come back as Friday, Other Month and
		// 08:00.
		choose(R.id.spnr_weekly_day, 4);
		choose(R.id.spnr_weekly_week, 1);
		choose(R.id.spnr_regular_time, 2);
		saveAndReopen("reminder-weekly");
		assertEquals("Weekly", shown(R.id.spnr_regular_schedule));
		assertEquals("Friday", shown(R.id.spnr_weekly_day));
		assertEquals("Other Month", shown(R.id.spnr_weekly_week));
		assertEquals("08:00", shown(R.id.spnr_regular_time));

		// Every sixth month is stored as 6, not as its position
		choose(R.id.spnr_regular_schedule, 2);
		// Week position 1, day position 2 and month position 3 come back as 2nd, Wednesday and
		// Sixth Month.
		choose(R.id.spnr_week_no, 1);
		choose(R.id.spnr_month_day, 2);
		choose(R.id.spnr_monthly_week, 3);
		saveAndReopen("reminder-monthly");
		assertEquals("Monthly", shown(R.id.spnr_regular_schedule));
		assertEquals("2nd", shown(R.id.spnr_week_no));
		assertEquals("Wednesday", shown(R.id.spnr_month_day));
		assertEquals("Sixth Month", shown(R.id.spnr_monthly_week));

		// Position 2 switches to Inactivity. Its count, unit and time positions 2, 1 and 14 reload
		// as 3, Weeks and 20:00.
		choose(R.id.spnr_reminder, 2);
		choose(R.id.spnr_inactivity_count, 2);
		choose(R.id.spnr_inactivity_dayweekmonth, 1);
		choose(R.id.spnr_inactivity_time, 14);
		saveAndReopen("reminder-inactivity");
		assertEquals("Inactivity", shown(R.id.spnr_reminder));
		assertEquals("3", shown(R.id.spnr_inactivity_count));
		assertEquals("Weeks", shown(R.id.spnr_inactivity_dayweekmonth));
		assertEquals("20:00", shown(R.id.spnr_inactivity_time));

		// Back to Never: after the reload the inactivity section is hidden again.
		choose(R.id.spnr_reminder, 0);
		saveAndReopen("reminder-never");
		assertEquals("Never", shown(R.id.spnr_reminder));
		assertEquals(View.GONE, view(R.id.linear_inactivity).getVisibility());
	}

	@Test
	public void withoutAPushRegistrationTheNoticeOpensTheAppSettings() throws Exception {
		String user = startLoggedIn("secret1");
		openSetting(1, Reminder.class);
		// No registration is stored, so the notice is shown and the push switch cannot be tapped.
		assertEquals(View.VISIBLE, view(R.id.text_no_push).getVisibility());
		assertFalse(view(R.id.checkBox1).isClickable());
		tap(R.id.text_no_push);
		// Robolectric records started intents instead of launching them. The tapped notice must
		// ask for the app-details settings page.
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void thePushSwitchShowsAndSavesTheDeviceRegistration() throws Exception {
		// The ID the push messaging service gave this device; the log-in registers it
		new Session(RuntimeEnvironment.getApplication()).editor.putString("GCMRegistrationID", "device-" + System.nanoTime()).commit();
		String user = startLoggedIn("secret1");
		openSetting(1, Reminder.class);
		// The switch is set only once the screen's lookup of the registration has come back, so
		// the test waits for it.
		waitFor("the registration", () -> checked(R.id.checkBox1));
		assertEquals(View.INVISIBLE, view(R.id.text_no_push).getVisibility());
		// Switched off, saved and reopened, it loads off; switched on again, it loads on.
		tap(R.id.checkBox1);
		saveAndReopen("reminder-push-off");
		settle();
		assertFalse(checked(R.id.checkBox1));
		tap(R.id.checkBox1);
		saveAndReopen("reminder-push-on");
		waitFor("the registration", () -> checked(R.id.checkBox1));
	}
}
