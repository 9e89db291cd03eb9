/*
 * Robolectric tests of the exercise screens. They cover the area list, the exercises of one area
 * with their images, the random, popular and alphabetical sorts, and opening an exercise as text,
 * audio, PDF or video. Further tests cover coming back to the app, an ended session, and a
 * rotation. openExercises logs in a new user and opens the area list. titles, title and row read
 * and find the list rows that are currently laid out. tapRow clicks a position the way a real tap
 * does. Rows in the list are rebuilt each time a screen is shown again, so after going back the
 * tests fetch the list again from the new fragment.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import helper.NativeService;
import helper.Session;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Exercises: the areas, the exercises of an area with their sorting, one exercise as text, audio, video or PDF. */
public class ExerciseTest extends AppTest {

	@Test
	public void listsAreasThenTheExercisesOfAnAreaWithImages() throws Exception {
		openExercises();
		screenshot("exercise-areas");
		ListView areas = view(R.id.listView1);
		// Position 0 is the entry for all exercises and the areas follow it, so position 2 opens
		// Movement.
		assertEquals(Arrays.asList("View all exercises", "Relaxation", "Movement", "Sleep"), titles(areas));

		tapRow(areas, 2);
		waitForScreen(ExerciseList.class);
		assertEquals("Movement", text(R.id.text_header));
		ListView list = view(R.id.listView1);
		assertEquals(Arrays.asList("Desk stretches", "Short walk"), titles(list));
		ImageView image = row(list, "Desk stretches").findViewById(R.id.img);
		// Images load in the background, so the test waits for the drawable. A row without an
		// image hides its image view instead.
		waitFor("the image of Desk stretches", () -> image.getDrawable() != null);
		assertEquals(View.GONE, row(list, "Short walk").findViewById(R.id.img).getVisibility());
		screenshot("exercise-list-movement");

		tap(R.id.btn_back);
		waitForScreen(Exercise.class);
		tap(R.id.btn_back);
		waitForScreen(Dashboard.class);
	}

	@Test
	public void sortsAtRandomByPopularityAndAlphabetically() throws Exception {
		openExercises();
		tapRow(view(R.id.listView1), 0);
		// Popularity counts the user's runs of an exercise: Short walk has one, the others none.
		ListView list = waitForScreen(ExerciseList.class).getView().findViewById(R.id.listView1);
		// Opening Short walk once gives it the single run that the popular sort counts.
		tapRow(list, list.getPositionForView(row(list, "Short walk")));
		waitForScreen(ExerciseItem.class);
		tap(R.id.btn_back);
		waitForScreen(ExerciseList.class);
		assertEquals("Exercises", text(R.id.text_header));
		list = view(R.id.listView1);

		// radio1 sorts by popularity and radio2 alphabetically.
		tap(R.id.radio1);
		assertEquals(Arrays.asList("Short walk", "Breathing pause", "Desk stretches", "Evening wind-down"), titles(list));
		screenshot("exercise-list-popular");
		tap(R.id.radio2);
		assertEquals(Arrays.asList("Breathing pause", "Desk stretches", "Evening wind-down", "Short walk"), titles(list));
		tap(R.id.radio0);
		List<String> shuffled = titles(list);
		// The random order differs from run to run, so only its sorted contents are compared.
		shuffled.sort(null);
		assertEquals(Arrays.asList("Breathing pause", "Desk stretches", "Evening wind-down", "Short walk"), shuffled);
		// The chosen sort button turns white, and the others are gray.
		assertEquals(((TextView) view(R.id.radio0)).getCurrentTextColor(), activity.getColor(R.color.white));
		assertEquals(((TextView) view(R.id.radio2)).getCurrentTextColor(), activity.getColor(R.color.gray));
	}

	@Test
	public void opensAnExerciseAsTextAudioPdfAndVideo() throws Exception {
		openExercises();
		tapRow(view(R.id.listView1), 0);
		waitForScreen(ExerciseList.class);
		String token = new Session(activity).pref.getString("token", "");

		// Breathing pause has three variants, one button each.
		LinearLayout buttons = row(view(R.id.listView1), "Breathing pause").findViewById(R.id.stack_view);
		assertEquals("Text", ((TextView) buttons.getChildAt(0)).getText().toString());
		assertEquals("Audio", ((TextView) buttons.getChildAt(1)).getText().toString());
		assertEquals("PDF", ((TextView) buttons.getChildAt(2)).getText().toString());
		screenshot("exercise-list-all");

		tap(buttons.getChildAt(0));
		waitForScreen(ExerciseItem.class);
		assertEquals("Breathing pause", text(R.id.text_summary_title));
		assertEquals("Relaxation", text(R.id.text_summary_category));
		assertEquals("5 min", text(R.id.text_summary_time));
		// The text variant is loaded into the WebView as HTML data rather than as a URL.
		assertTrue(shadowOf((WebView) view(R.id.text_summary_content)).getLastLoadDataWithBaseURL().data.contains("Breathe in for four seconds"));
		screenshot("exercise-text");
		tap(R.id.btn_back);

		buttons = row(waitForScreen(ExerciseList.class).getView().findViewById(R.id.listView1), "Breathing pause").findViewById(R.id.stack_view);
		tap(buttons.getChildAt(1));
		waitForScreen(ExerciseItem.class);
		WebView page = view(R.id.webView);
		assertEquals(View.VISIBLE, page.getVisibility());
		// The audio page's URL is the service base and the file path, followed by variant, LID and
		// the session token as query parameters.
		assertEquals(service.httpBase() + "/files/audio.png?variant=102&LID=2&token=" + token, shadowOf(page).getLastLoadedUrl());
		screenshot("exercise-audio");
		tap(R.id.btn_back);

		buttons = row(waitForScreen(ExerciseList.class).getView().findViewById(R.id.listView1), "Breathing pause").findViewById(R.id.stack_view);
		tap(buttons.getChildAt(2));
		waitForScreen(ExerciseItem.class);
		PDFView pdf = view(R.id.pdfView);
		// The wait holds once the document size is zero or more, and that size must equal the
		// file's size on disk.
		waitFor("the PDF", () -> pdf.getDocumentSize() >= 0);
		assertEquals(Files.size(Paths.get("stubs/service/data/files/breathing.pdf")), pdf.getDocumentSize());
		screenshot("exercise-pdf");
		tap(R.id.btn_back);

		// Desk stretches has one variant, a video, and no buttons: the row opens it.
		ListView list = waitForScreen(ExerciseList.class).getView().findViewById(R.id.listView1);
		// Desk stretches has no variant buttons, so the row is tapped through its list position.
		tapRow(list, list.getPositionForView(row(list, "Desk stretches")));
		waitForScreen(ExerciseItem.class);
		assertEquals(service.httpBase() + "/files/video.png?variant=201&LID=2&token=" + token, shadowOf((WebView) view(R.id.webView)).getLastLoadedUrl());
		screenshot("exercise-video");
		tap(R.id.btn_back);
		waitForScreen(ExerciseList.class);
	}

	@Test
	public void areasShowOnceWhenTheUserComesBackToTheApp() throws Exception {
		openExercises();
		// The app is sent to the background and brought back, and the list must still hold the
		// four entries exactly once.
		controller.pause().stop();
		controller.restart().start().resume();
		settle();
		assertEquals(Arrays.asList("View all exercises", "Relaxation", "Movement", "Sleep"), titles(view(R.id.listView1)));
		screenshot("exercise-areas-again");
	}

	@Test
	public void anEndedSessionLeavesExercisesAndLogsInAgain() throws Exception {
		start();
		waitForScreen(Login.class);
		logIn(newUser("secret1"), "secret1");
		Session session = new Session(activity);
		String token = session.pref.getString("token", "");
		// The session is ended from outside the app. Tapping the tile then leads back to the
		// Dashboard under a new token.
		new NativeService(RuntimeEnvironment.getApplication()).UserLogout(token);
		tap(R.id.linear_exercise);
		waitFor("a new log-in", () -> screen() instanceof Dashboard && !session.pref.getString("token", "").equals(token));
		screenshot("exercise-session-ended");
	}

	@Test
	public void anEndedSessionLeavesTheExercisesOfAnArea() throws Exception {
		openExercises();
		Session session = new Session(activity);
		String token = session.pref.getString("token", "");
		new NativeService(RuntimeEnvironment.getApplication()).UserLogout(token);
		// Position 1 is the first area, and opening it runs into the ended session.
		tapRow(view(R.id.listView1), 1);
		waitFor("a new log-in", () -> screen() instanceof Dashboard && !session.pref.getString("token", "").equals(token));
	}

	@Test
	public void rotatingTheDeviceOnAnExerciseStartsTheAppAgain() throws Exception {
		openExercises();
		tapRow(view(R.id.listView1), 0);
		ListView list = waitForScreen(ExerciseList.class).getView().findViewById(R.id.listView1);
		tapRow(list, list.getPositionForView(row(list, "Desk stretches")));
		waitForScreen(ExerciseItem.class);
		// The app starts its tabs afresh: the Dashboard, logged in again.
		activity = controller.recreate().get();
		waitForScreen(Dashboard.class);
		screenshot("exercise-rotated");
	}

	private void openExercises() throws Exception {
		start();
		waitForScreen(Login.class);
		logIn(newUser("secret1"), "secret1");
		tap(R.id.linear_exercise);
		waitForScreen(Exercise.class);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Only the children currently laid out are read, so a list longer than the screen is read
		// in part.
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(title(list.getChildAt(i)));
		return titles;
	}

	private static String title(View row) {
		TextView title = row.findViewById(R.id.text_exercise_title);
		// Area rows and exercise rows use different title IDs, so the title is read from whichever
		// ID the row has.
		return (title != null ? title : (TextView) row.findViewById(R.id.text_exerciselist_title)).getText().toString();
	}

	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (title(list.getChildAt(i)).equals(title))
				return list.getChildAt(i);
		// The AssertionError fails the test and names the title that was not found.
		throw new AssertionError("no row " + title);
	}

	private void tapRow(ListView list, int position) throws InterruptedException {
		// performItemClick is given the child view, position and ID that a real tap would pass.
		// The child index is the position minus the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		settle();
	}
}
