/*
 * Checks the statistics screens on answers set straight through the service for a new account. It
 * covers the feedback per area, the exercises its action plan links to, and the chart screen's URL
 * as timeframe, comparison and locations change. logInAndFill logs in and answers one form, and
 * openStatistics opens the areas list from the Dashboard. chartShown waits for the chart page and
 * returns the URL it loaded, which the tests compare field by field.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import helper.Language;
import helper.NativeService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import objects.FormInstanceFeedback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Feedback per area, an exercise from the action plan, timeframe and comparison, the chart. */
public class StatisticsTest extends AppTest {

	/**
	 * Robolectric's Spinner calls its listener from setSelection at once, which StatisticsGraph (whose listener
	 * sets selections) would repeat forever; this setting makes it wait for the layout, as Android does.
	 */
	@BeforeClass
	public static void spinnersAsOnAndroid() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void spinnersAsBefore() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Language 2 is the one newUser gives each account, so expected texts are looked up in it.
	 */
	private final Language english = new Language("2");

	@Test
	public void showsFeedbackPerAreaAndOpensAnExerciseFromTheActionPlan() throws Exception {
		// Answers 10, 20 and 50 to questions 1, 2 and 3 of the wellbeing form.
		logInAndFill("wellbeing", 1, 10, 20, 50);
		ExpandableListView areas = openStatistics();
		assertEquals("Sleep and energy", area(areas, 1));
		assertEquals("Stress", area(areas, 2));
		screenshot("statistics");
		// Clicking group 1 expands it. Its feedback child then sits at flat position 2, just after
		// the group.
		areas.performItemClick(areas.getChildAt(1), 1, areas.getItemIdAtPosition(1));
		settle();
		assertEquals("Sleep and energy", ((FormInstanceFeedback) areas.getItemAtPosition(2)).getHeader());
		assertEquals(english.get("statistics.unhealthy"), text(R.id.text_stat_content_level));
		assertEquals("Your sleep and energy score is 15 of 100.", text(R.id.text_stat_content_interpretation));
		assertEquals("Start with Evening wind-down and Breathing pause, and talk to your health service.", text(R.id.text_stat_content_action));
		screenshot("statistics-area");
		ViewGroup exercises = view(R.id.linear_btn_container);
		// There is one button per exercise named in the action text; the second opens Breathing
		// pause.
		assertEquals(2, exercises.getChildCount());
		tap(exercises.getChildAt(1));
		waitForScreen(ExerciseItem.class);
		waitFor("the exercise", () -> text(R.id.text_summary_title).equals("Breathing pause"));
		screenshot("statistics-exercise");
	}

	@Test
	public void choosesTimeframeAndComparisonAndSeesTheChart() throws Exception {
		// The chart offers the areas of the last form
		logInAndFill("workplace", 5, 80, 60, 50);
		openStatistics();
		tap(R.id.btn_stat_view);
		waitForScreen(StatisticsView.class);
		// The latest result is what Statistics shows already: no chart
		tap(R.id.btn_stat_view);
		waitForScreen(Statistics.class);
		tap(R.id.btn_stat_view);
		waitForScreen(StatisticsView.class);
		// Position 2 of these two spinners gives the past month and the profile comparison named
		// on the chart screen.
		this.<Spinner>view(R.id.spinner).setSelection(2);
		this.<Spinner>view(R.id.spinner3).setSelection(2);
		settle();
		screenshot("statistics-view");
		tap(R.id.btn_stat_view);
		// The chart URL carries the user's numeric ID as UID, fetched here with the stored token.
		String userID = new NativeService(RuntimeEnvironment.getApplication()).UserGetInfo(token()).getUserID() + "";
		Calendar day = Calendar.getInstance();
		// The URL ends tomorrow and starts one month before tomorrow, both written as yyMMdd.
		day.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow = yyMMdd(day);
		day.add(Calendar.MONTH, -1);
		String chart = "https://charts.example/lineamchart.aspx?TDT=" + tomorrow + "&FDT=" + yyMMdd(day) + "&SID=0&LID=2&UID=" + userID + "&C=3";
		assertEquals(chart + "&RP0=4&RP1=5&RP2=0&RP3=0", chartShown());
		assertEquals(english.get("statistics.result") + ": " + english.get("options.timeframe.pastMonth"), text(R.id.text_result));
		assertEquals(english.get("statistics.compare") + ": " + english.get("options.compare.profile"), text(R.id.text_compare));
		// Setting spnr_2 to position 0 turns RP1 from 5 to 0 and leaves the rest of the URL as it
		// was.
		this.<Spinner>view(R.id.spnr_2).setSelection(0);
		settle();
		assertEquals(chart + "&RP0=4&RP1=0&RP2=0&RP3=0", chartShown());
		((ScrollView) view(R.id.webView).getParent().getParent()).scrollTo(0, view(R.id.text_select).getTop());
		settle();
		screenshot("statistics-chart");
		// Back to StatisticsView and forward again: the chart must load a second time before the
		// back button leads to the Dashboard.
		tap(R.id.btn_view);
		waitForScreen(StatisticsView.class);
		tap(R.id.btn_stat_view);
		chartShown();
		tap(R.id.btn_back);
		waitForScreen(Dashboard.class);
	}

	@Test
	public void chartSinceTheFirstMeasureStartsAtTheFirstFeedbackAndTakesLocations() throws Exception {
		logInAndFill("workplace", 5, 80, 60, 50);
		openStatistics();
		tap(R.id.btn_stat_view);
		waitForScreen(StatisticsView.class);
		// Position 4 starts at the first measure. With the only answers given today, both dates
		// are today.
		this.<Spinner>view(R.id.spinner).setSelection(4);
		settle();
		tap(R.id.btn_stat_view);
		String today = yyMMdd(Calendar.getInstance());
		assertTrue(chartShown().startsWith("https://charts.example/lineamchart.aspx?TDT=" + today + "&FDT=" + today + "&"));
		// Showing locations adds EL=1 and three LC fields after RP0.
		tap(R.id.switch_location_show);
		assertTrue(chartShown().endsWith("&RP0=4&EL=1&LC0=1&LC1=0&LC2=0"));
		this.<Spinner>view(R.id.spnr_location_1).setSelection(1);
		settle();
		this.<Spinner>view(R.id.spnr_location_2).setSelection(1);
		settle();
		// Position 1 in the first two location spinners changes LC0 to 2 and LC1 to 1.
		assertTrue(chartShown().endsWith("&RP0=4&EL=1&LC0=2&LC1=1&LC2=0"));
		((ScrollView) view(R.id.webView).getParent().getParent()).scrollTo(0, view(R.id.text_select).getTop());
		settle();
		screenshot("statistics-chart-location");
	}

	private void logInAndFill(String formKey, int firstQuestionID, int... answers) throws Exception {
		String user = startLoggedIn("secret1");
		NativeService app = new NativeService(RuntimeEnvironment.getApplication());
		String instance = "";
		// Each call gets the instance ID the previous one returned, starting from an empty one, so
		// all answers land in one form instance. Question IDs count up from firstQuestionID, so
		// answers 80, 60 and 50 go to questions 5, 6 and 7.
		for (int i = 0; i < answers.length; i++)
			instance = app.UserSetFormInstanceQuestion(token(), formKey, instance, "" + (firstQuestionID + i), "0", "" + answers[i], "0");
	}

	/** Opens Statistics from the Dashboard's tile and waits for the areas. */
	private ExpandableListView openStatistics() throws Exception {
		tap(R.id.linear_stat);
		waitForScreen(Statistics.class);
		ExpandableListView areas = view(R.id.expandableListView1);
		// The adapter is set only once the feedback has come back from the service.
		waitFor("the feedback", () -> areas.getExpandableListAdapter() != null);
		settle();
		return areas;
	}

	private static String area(ExpandableListView areas, int position) {
		// getChildAt counts shown rows, so position matches the list position only while the list
		// is scrolled to the top.
		return ((TextView) areas.getChildAt(position).findViewById(R.id.text_title)).getText().toString();
	}

	/** Waits for the chart screen and gives the URL its page was loaded from, once the page has finished. */
	private String chartShown() throws Exception {
		waitForScreen(StatisticsGraph.class);
		WebView page = view(R.id.webView);
		// The shadow WebView records the URL without loading a page, so its last loaded URL is
		// what the screen asked for.
		waitFor("the chart", () -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		// The finish callback is called by hand, so whatever the screen does once its page has
		// loaded runs before the URL is returned.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		settle();
		return url;
	}

	private static String yyMMdd(Calendar day) {
		// Two-digit year, then month and day, the form the chart URL uses for TDT and FDT.
		return new SimpleDateFormat("yyMMdd").format(day.getTime());
	}
}
