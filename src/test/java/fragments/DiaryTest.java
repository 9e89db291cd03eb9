/*
 * Robolectric tests of the Diary and DiaryCalendar. pickDay chooses a date through the date picker
 * that opens from text_msg. row turns a day into a calendar list position by counting whole days
 * back from now, then scrolls that row into view. shows searches the view tree for a visible text.
 * The tests cover the following: notes and moods saved for two picked days and shown in the
 * calendar; a form filled today that leads to its own statistics; and a save refused because the
 * session expired.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import helper.NativeService;
import helper.Session;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The diary of a day and the calendar of the days. */
public class DiaryTest extends AppTest {

	private Calendar daysAgo(int days) {
		// The day keeps the current time of day, so differences from now come out as whole days.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -days);
		return day;
	}

	private void pickDay(Calendar day) throws InterruptedException {
		tap(R.id.text_msg);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes Calendar's own values, whose month counts from 0, and the positive
		// button confirms the choice.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The calendar's row of that day, scrolled into view. */
	private View row(Calendar day) throws InterruptedException {
		ListView list = view(R.id.listView);
		// The calendar lists days backwards from today, so a row's position is the number of days
		// since that day, rounded. Three days back is 259200000 ms, and 259200000 / 86400000 gives
		// row 3. Rounding also absorbs an hour gained or lost over a daylight-saving change.
		int position = (int) Math.round((Calendar.getInstance().getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
		list.setSelection(position);
		settle();
		// Once setSelection has scrolled the list, the child index is the position minus the first
		// visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Whether a shown text view under that view reads so. */
	private boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return true;
		// The instanceof check in the loop condition stops the search at views that have no
		// children.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (shows(((ViewGroup) view).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void savesTheNoteAndMoodOfPickedDaysAndListsThemInTheCalendar() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		Calendar first = daysAgo(3), second = daysAgo(1);
		pickDay(first);
		type(R.id.edit_notes, "Slept well");
		// radio3 is the mood checked for the first day, and the calendar shows it with the happy
		// drawable.
		tap(R.id.radio3);
		screenshot("diary");
		// Saving with nothing focused
		tap(R.id.btn_diary_save);
		waitForScreen(DiaryCalendar.class);
		activity.onBackPressed();
		// Going back returns to the Diary with the same day still picked, so the saved note and
		// mood show there.
		waitForScreen(Diary.class);
		assertEquals("Slept well", text(R.id.edit_notes));
		assertTrue(((RadioButton) view(R.id.radio3)).isChecked());
		// The second day without a mood chosen
		pickDay(second);
		// A day with nothing saved opens with an empty note.
		assertEquals("", text(R.id.edit_notes));
		type(R.id.edit_notes, "Long day");
		tap(R.id.btn_diary_save);
		waitForScreen(DiaryCalendar.class);

		ListView list = view(R.id.listView);
		Calendar firstOfLastMonth = Calendar.getInstance();
		firstOfLastMonth.add(Calendar.MONTH, -1);
		firstOfLastMonth.set(Calendar.DAY_OF_MONTH, 1);
		// The list has one row for each day from the first of last month up to today, both
		// included. If today is the 10th and last month had 30 days, the difference is 39 days,
		// which gives 40 rows.
		assertEquals(1 + Math.round((Calendar.getInstance().getTimeInMillis() - firstOfLastMonth.getTimeInMillis()) / 86400000.0), list.getCount());
		View row = row(first);
		assertEquals("Slept well", text(row, R.id.text_note));
		assertEquals(R.drawable.happy, shadowOf(((ImageView) row.findViewById(R.id.img_mood)).getDrawable()).getCreatedFromResId());
		row = row(second);
		assertEquals("Long day", text(row, R.id.text_note));
		// The day saved without a mood keeps its image slot but shows nothing in it.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img_mood).getVisibility());
		screenshot("diary-calendar");
	}

	@Test
	public void aFormOfTheDayLeadsToItsOwnStatistics() throws Exception {
		String user = startLoggedIn("secret1");
		// Two forms filled today: sleep answered at the lowest, then at the highest
		String token = new Session(activity).pref.getString("token", "");
		NativeService app = new NativeService(activity);
		app.UserSetFormInstanceQuestion(token, "wellbeing", "", "1", "1", "0", "");
		app.UserSetFormInstanceQuestion(token, "wellbeing", "", "1", "1", "100", "");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		tap(R.id.btn_calendar);
		waitForScreen(DiaryCalendar.class);
		ViewGroup events = row(Calendar.getInstance()).findViewById(R.id.linear_layout);
		// Each form filled that day appears as its own event in the day's row.
		assertEquals(2, events.getChildCount());
		assertEquals("Wellbeing", text(events.getChildAt(0), R.id.text_name));
		screenshot("diary-calendar-form");
		tap(events.getChildAt(0));
		waitForScreen(Statistics.class);
		((ExpandableListView) view(R.id.expandableListView1)).expandGroup(1);
		settle();
		screenshot("diary-statistics");
		// The search covers the whole window, because the sentence sits in an expanded group of
		// the list.
		assertTrue(shows(activity.getWindow().getDecorView(), "Your sleep and energy score is 0 of 100."));
	}

	@Test
	public void aSaveRefusedForAnExpiredSessionLeavesTheDiary() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		// The token expires while the Diary is open, so only the save runs into the ended session.
		service.accounts.expire(token());
		// Saving with nothing focused
		tap(R.id.btn_diary_save);
		waitFor("the diary left", () -> !(screen() instanceof Diary));
		settle();
		screenshot("diary-expired");
	}
}
