/*
 * Robolectric tests of the Activities screen, which is reached from the Diary and lists the
 * current day's measurements and forms. measure builds a MeasureTextList out of EditText fields,
 * each tagged with a component ID and holding its value, and saves it through
 * NativeService.UserSetMeasure as the app would. rows waits until the list has children and reads
 * one name per row. delete uses rows to find a row's index, taps that row's delete button and
 * answers the dialog. Every helper reads the token from the session preferences, so a test must
 * log in before it seeds any data.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import helper.NativeService;
import helper.Session;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import objects.MeasureTextList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The activities of a day, and deleting one. */
public class ActivitiesTest extends AppTest {

	/** Saves a measurement of today through the app's own call: component IDs and values in pairs. */
	private void measure(int measureID, String time, Object... components) {
		// The time is today's ISO date joined by "T" to the given clock time, so "08:00:00"
		// becomes today's date then T08:00:00. The token falls back to an empty string when none
		// is stored.
		MeasureTextList measure = new MeasureTextList(measureID, new Session(activity).pref.getString("token", ""), LocalDate.now() + "T" + time);
		// Components come in ID/value pairs, so the loop steps by two. For example, (1, "120", 2,
		// "80") gives two fields: tag 1 with "120" and tag 2 with "80". Values must be Strings,
		// and an odd count runs past the end of the array.
		for (int i = 0; i < components.length; i += 2) {
			EditText field = new EditText(activity);
			field.setTag(components[i]);
			field.setText((String) components[i + 1]);
			measure.getTextList().add(field);
		}
		new NativeService(activity).UserSetMeasure(measure);
	}

	/** The names of the listed activities, once loaded. */
	private List<String> rows() throws InterruptedException {
		ListView list = view(R.id.list_news);
		// The list is read only after it has at least one child. An empty day never meets this
		// condition.
		waitFor("the day's activities", () -> list.getChildCount() > 0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.textView1);
			// Some rows have no textView1; their name is read from text_more_item, so rows of both
			// layouts yield a name.
			rows.add(name == null ? ((TextView) list.getChildAt(i).findViewById(R.id.text_more_item)).getText().toString() : name.getText().toString());
		}
		return rows;
	}

	/** Taps the delete button of the row and answers the question with that button. */
	private void delete(String row, int button) throws InterruptedException {
		ListView list = view(R.id.list_news);
		// Both rows() and getChildAt walk the same children in the same order, so the name's index
		// is also its child index.
		tap(list.getChildAt(rows().indexOf(row)).findViewById(R.id.imageButton1));
		// The delete button opens an AlertDialog, which is taken here as the latest dialog
		// Robolectric has shadowed.
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		question.getButton(button).performClick();
		settle();
	}

	@Test
	public void listsTheDaysActivitiesAndDeletesOne() throws Exception {
		String user = startLoggedIn("secret1");
		// Three activities are seeded: a pulse with component 3, a blood pressure with components
		// 1 and 2, and a wellbeing form.
		measure(3, "08:00:00", 3, "62");
		measure(2, "09:30:00", 1, "120", 2, "80");
		new NativeService(activity).UserSetFormInstanceQuestion(new Session(activity).pref.getString("token", ""), "wellbeing", "", "1", "1", "50", "");
		String pulse = "Resting pulse Pulse 62 bpm", pressure = "Blood pressure Systolic 120 mmHg, Diastolic 80 mmHg", form = "Wellbeing ";
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		tap(R.id.btn_add_activities);
		waitForScreen(Activities.class);
		// Sets are compared because only the contents are under test, not the order.
		assertEquals(Set.of(pulse, pressure, form), Set.copyOf(rows()));
		screenshot("activities");
		delete(pulse, DialogInterface.BUTTON_NEGATIVE);
		// Answering no keeps the pulse, so all three rows remain.
		assertEquals(3, rows().size());
		delete(pulse, DialogInterface.BUTTON_POSITIVE);
		// A form is no measurement: the service keeps it, and so does the list
		delete(form, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Set.of(pressure, form), Set.copyOf(rows()));
		screenshot("activities-deleted");

		// Going back and reopening loads the list afresh, so the deletions are checked as the
		// service stored them.
		activity.onBackPressed();
		waitForScreen(Diary.class);
		tap(R.id.btn_add_activities);
		waitForScreen(Activities.class);
		assertEquals(Set.of(pressure, form), Set.copyOf(rows()));
	}

	@Test
	public void anExpiredSessionLeavesActivitiesWithTheLoadingHidden() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		// The token expires after the Diary is open, so only the Activities load fails. The app
		// then returns to the Diary, marks the session expired and hides its loading view.
		service.accounts.expire(token());
		tap(R.id.btn_add_activities);
		waitForScreen(Diary.class);
		screenshot("activities-expired");
		assertTrue(new Session(activity).pref.getBoolean("expired", false));
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
	}
}
