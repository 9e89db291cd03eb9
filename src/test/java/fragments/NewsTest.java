/*
 * Tests the News tab against stub content whose dates count back from today, so expected rows are
 * built with row. rows renders every adapter item through getView. waitForRows polls until the
 * whole list text matches and then checks the header. On the categories screen, radio buttons pick
 * the language and rows pick the category. The tests cover filtering, switching language, keeping
 * the category on back, and the summary's link intents, including a device with no handler for the
 * link.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import helper.Language;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The News tab: the list, its language and category filter, one item and its full story. */
public class NewsTest extends AppTest {

	private final Language english = new Language("2");

	/** Headline, category and date of each row of the list, one row a line. */
	private String rows() {
		ListView list = view(R.id.list_news);
		StringBuilder rows = new StringBuilder();
		// The adapter is checked on each pass, so the method gives an empty string until the list
		// has one and waitFor keeps polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView inflates a fresh row for each position, so items scrolled off
			// screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.text_news_title)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.text_news_categ)).getText()).append(" | ")
					.append(((TextView) row.findViewById(R.id.text_news_date)).getText()).append("\n");
		}
		return rows.toString();
	}

	/** A row of stubs/service/data/content.xml's news, published that many days ago. */
	private static String row(String headline, String category, int daysAgo) {
		// LocalDate prints as yyyy-MM-dd, so a row from 4 days back carries that day's date in ISO
		// form.
		return headline + " | " + category + " | " + LocalDate.now().minusDays(daysAgo) + "\n";
	}

	/**
	 * The English list, newest first, at 1, 4 and 12 days old.
	 */
	private static final String INTERNATIONAL = row("Short walks lift your mood", "Health", 1)
			+ row("Breaks make teams more productive", "Work life", 4) + row("Sleep and stress are linked", "Research", 12);

	private void waitForRows(String header, String rows) throws Exception {
		waitForScreen(News.class);
		// The whole text is compared, so an extra, missing or reordered row keeps the wait going.
		waitFor("the news " + rows, () -> rows().equals(rows));
		assertEquals(header, text(R.id.news_header));
	}

	/** Whether every category row below "all news" shows its picture (which Picasso hands over after a delay). */
	private boolean categoryPictures() {
		// Each poll advances the main looper's clock by 20 ms, so delayed picture deliveries get
		// to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		ListView list = view(R.id.listView1);
		// The loop starts at 1 to skip the "all news" row.
		for (int i = 1; i < list.getAdapter().getCount(); i++)
			if (!(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable))
				return false;
		return true;
	}

	private void openNews() throws Exception {
		start();
		tap(R.id.btn_tab_news);
		waitForRows(english.get("home.news"), INTERNATIONAL);
	}

	@Test
	public void listsTheNewsNewestFirst() throws Exception {
		openNews();
		screenshot("news");
		assertEquals(english.get("news.categories"), text(R.id.btn_form_save));
	}

	@Test
	public void swedishNewsOfOneCategoryThenAllNews() throws Exception {
		openNews();
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		// Picasso holds its targets weakly: a collection before the pictures arrive must not lose them.
		System.gc();
		waitFor("category pictures", this::categoryPictures);
		// radio1 switches the categories to Swedish, and their pictures are checked again after
		// the change.
		tap(R.id.radio1);
		waitFor("category pictures", this::categoryPictures);
		screenshot("news-categories");
		// Row 1 is Health. The header then shows the category name in the chosen language.
		tapRow(R.id.listView1, 1);
		// Swedish news come with the English ones, category names in Swedish.
		waitForRows("Hälsa", row("Short walks lift your mood", "Hälsa", 1) + row("Promenader ger bättre humör", "Hälsa", 2)
				+ row("Så sover du bättre", "Hälsa", 20));
		screenshot("news-category");
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		// radio0 brings back English, so the Work life category lists only its English item.
		tap(R.id.radio0);
		tapRow(R.id.listView1, 2);
		waitForRows("Work life", row("Breaks make teams more productive", "Work life", 4));
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		// Row 0 offers all news, and picking it restores the full English list.
		assertEquals(english.get("news.all"), ((TextView) ((ListView) view(R.id.listView1)).getChildAt(0).findViewById(R.id.text_exerciselist_title)).getText().toString());
		tapRow(R.id.listView1, 0);
		waitForRows(english.get("home.news"), INTERNATIONAL);
	}

	@Test
	public void backFromCategoriesKeepsTheCategoryAndANewLanguageDropsIt() throws Exception {
		openNews();
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		tapRow(R.id.listView1, 3);
		waitForRows("Research", row("Sleep and stress are linked", "Research", 12));
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		// Going back from the categories screen keeps the category picked before.
		tap(R.id.btn_back);
		waitForRows("Research", row("Sleep and stress are linked", "Research", 12));
		tap(R.id.btn_form_save);
		waitForScreen(NewsCategories.class);
		// Choosing Swedish and going back drops the category: the header returns to all news, and
		// the six items show Swedish category names, ordered by age 1, 2, 4, 6, 12 and 20 days.
		tap(R.id.radio1);
		tap(R.id.btn_back);
		waitForRows(english.get("home.news"), row("Short walks lift your mood", "Hälsa", 1) + row("Promenader ger bättre humör", "Hälsa", 2)
				+ row("Breaks make teams more productive", "Arbetsliv", 4) + row("Raster gör arbetslag effektivare", "Arbetsliv", 6)
				+ row("Sleep and stress are linked", "Forskning", 12) + row("Så sover du bättre", "Hälsa", 20));
	}

	@Test
	public void anItemShowsItsSummaryAndOpensTheFullStory() throws Exception {
		openNews();
		// Row 1 is the item from 4 days back, which the summary checks below.
		tapRow(R.id.list_news, 1);
		waitForScreen(NewsSummary.class);
		// A collection before the image arrives checks that Picasso's weakly held target still
		// gets its picture.
		System.gc();
		waitForImage(R.id.imageView2);
		screenshot("news-summary");
		assertEquals("Breaks make teams more productive", text(R.id.text_summary_title));
		assertEquals(LocalDate.now().minusDays(4).toString(), text(R.id.text_summary_time));
		assertEquals("Teams that take regular breaks finish more of their planned work.", text(R.id.text_summary_content));
		tap(R.id.text_fullstory);
		Intent story = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, story.getAction());
		assertEquals("https://www.example.org/news/2", story.getDataString());
		// A phone with no app that views the link: the tap opens nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(R.id.text_fullstory);
		assertEquals(NewsSummary.class, screen().getClass());
		tap(R.id.btn_back);
		waitForRows(english.get("home.news"), INTERNATIONAL);
	}
}
