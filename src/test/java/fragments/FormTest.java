/*
 * Drives a logged-in user's questionnaire through its UI and checks both the Statistics screen
 * that follows a save and the location the stubbed service records. Every test starts with
 * openForm, which returns the question list. row scrolls a position into view and returns its
 * laid-out child. slide taps that row's SeekBar like a finger and checks the result. areasShown
 * waits for Statistics and reads its area titles. The recorded location is compared as a string:
 * "2" after the office option, "0" for a form that does not ask, and "-1" when it asks but nothing
 * was picked.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Fill in a form (sliders, clear, form type, location), save it, land on Statistics. */
public class FormTest extends AppTest {

	@Test
	public void fillsInAFormAndLandsOnItsStatistics() throws Exception {
		openForm();
		assertTrue("the first form asks for the location", this.<Switch>view(R.id.switch_location_show).isChecked());
		// Row 0 holds the location setting, so the questions start at row 1. Tapping the office
		// option here is what makes the service record "2" at the end.
		tap(row(0).findViewById(R.id.linear_location_office));
		screenshot("form-location");
		// Each slide also asserts the bar's progress, so a touch that missed fails here and not
		// after the save.
		slide(2, 100);
		slide(3, 50);
		slide(4, 75);
		slide(5, 100);
		// This button in row 5 clears the fourth answer. That answer had put its area on
		// Statistics, and after clearing it the area is expected to be gone.
		tap(row(5).findViewById(R.id.imageButton1));
		screenshot("form");
		tap(R.id.btn_form_save);
		// Sleep and energy from the first two answers, Stress from the third; the cleared fourth is left out
		assertEquals(List.of("Sleep and energy", "Stress"), areasShown());
		screenshot("form-statistics");
		assertEquals(List.of("2"), service.content.formLocations(token()));
	}

	@Test
	public void secondFormTypeHasItsOwnLocationSettingAndFeedback() throws Exception {
		openForm();
		// Changing the form type reloads the list. The wait below expects exactly five rows for
		// this form before any row is read.
		this.<Spinner>view(R.id.spnr_form_type).setSelection(1);
		ListView list = view(R.id.list_news);
		waitFor("the second form's questions", () -> list.getAdapter().getCount() == 5);
		settle();
		assertFalse("the second form does not ask for the location", ((Switch) row(0).findViewById(R.id.switch_location_show)).isChecked());
		// isShown is false when the options, or any parent of them, are not visible.
		assertFalse(row(0).findViewById(R.id.linear_location_options).isShown());
		screenshot("form-second-type");
		slide(2, 100);
		slide(3, 100);
		tap(R.id.btn_form_save);
		assertEquals(List.of("Work climate"), areasShown());
		assertEquals(List.of("0"), service.content.formLocations(token()));
	}

	@Test
	public void savingWithoutAnAnswerStaysOnTheFormAndNoLocationPickedSendsNone() throws Exception {
		openForm();
		// With no answer given, the save stays on Form and sends nothing, so no location is
		// recorded.
		tap(R.id.btn_form_save);
		assertTrue(screen() instanceof Form);
		assertTrue(service.content.formLocations(token()).isEmpty());
		// The answer is moved to 0 and then to 100, so the value left before the save is 100.
		slide(5, 0);
		slide(5, 100);
		tap(R.id.btn_form_save);
		assertEquals(List.of("Work satisfaction"), areasShown());
		assertEquals(List.of("-1"), service.content.formLocations(token()));
	}

	/** In landscape a row scrolled out is reused for a question below: its slider must not keep the old answer. */
	@Test
	@Config(qualifiers = "land")
	public void aReusedRowStartsUnanswered() throws Exception {
		ListView list = openForm();
		// In landscape only a few rows fit, so row 2 is brought to the top before it is answered.
		list.setSelection(2);
		settle();
		slide(2, 30);
		// The list scrolls by the height of the two top children. This pushes the answered row out
		// and makes the list lay out row 4, possibly in a reused view.
		list.scrollListBy(list.getChildAt(0).getHeight() + list.getChildAt(1).getHeight());
		settle();
		// Child indexes count from the first visible row. For example, with row 3 first, position
		// 4 is child 1.
		View stress = list.getChildAt(4 - list.getFirstVisiblePosition());
		assertEquals("How stressed have you felt?", ((TextView) stress.findViewById(R.id.form_question)).getText().toString());
		// Progress 0 shows that the reused slider dropped the 30 given to row 2.
		assertEquals(0, ((SeekBar) stress.findViewById(R.id.value)).getProgress());
		slide(4, 30);
		screenshot("form-landscape");
		tap(R.id.btn_form_save);
		assertEquals(List.of("Sleep and energy", "Stress"), areasShown());
	}

	/** Logs a new user in and opens the form from the Dashboard's tile; gives the list of questions. */
	private ListView openForm() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.linear_form);
		waitForScreen(Form.class);
		ListView list = view(R.id.list_news);
		// The adapter stays null until the questions load, so it is checked before getCount.
		waitFor("the questions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		settle();
		return list;
	}

	private View row(int position) throws InterruptedException {
		ListView list = view(R.id.list_news);
		// The list scrolls only when the position lies outside the laid-out rows, so a row already
		// on screen keeps its place.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			settle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the slider of the row where the value lies, as a finger would. */
	private void slide(int position, int value) throws InterruptedException {
		SeekBar bar = row(position).findViewById(R.id.value);
		// x is the left padding plus value percent of the track. For example, with width 300 and
		// paddings of 20 the track is 260, so value 75 gives 20 + 195 = 215.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * value / 100f;
		long now = SystemClock.uptimeMillis();
		// A DOWN and then an UP 50 ms later, at the same x and at half the height, make one tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		settle();
		assertEquals(value, bar.getProgress());
	}

	private List<String> areasShown() throws InterruptedException {
		waitForScreen(Statistics.class);
		ExpandableListView areas = view(R.id.expandableListView1);
		waitFor("the feedback", () -> areas.getExpandableListAdapter() != null);
		settle();
		List<String> titles = new ArrayList<String>();
		// Child 0 is skipped. Only children that are currently laid out are read.
		for (int i = 1; i < areas.getChildCount(); i++)
			titles.add(((TextView) areas.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
		return titles;
	}
}
