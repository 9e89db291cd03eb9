/*
 * Tests the More tab. menu reads the adapter's row titles, and menuForAll builds the expected
 * titles from language strings in menu order. started returns the intents the activity launched.
 * The tests open About, FAQ and Contact and go back, check the mail and page intents from
 * tell-a-friend and like, and check that the report row appears only after login.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import helper.Language;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The More tab: its menu, About, FAQ, Contact, tell-a-friend and the like page. */
public class MoreTest extends AppTest {

	private final Language english = new Language("2");

	private void openMore() throws Exception {
		tap(R.id.btn_tab_more);
		waitForScreen(More.class);
	}

	/** The titles of the More menu's rows. */
	private String menu() {
		ListAdapter rows = ((ListView) view(R.id.listView1)).getAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++)
			titles.append(rows.getItem(i)).append("; ");
		return titles.toString();
	}

	/** The titles of the rows that every user gets. */
	private String menuForAll() {
		StringBuilder titles = new StringBuilder();
		// These keys are the five shared rows in menu order. A logged-in user gets the report row
		// after them.
		for (String key : new String[] { "more.about", "faq.title", "contact.title", "more.tell", "more.like" })
			titles.append(english.get(key)).append("; ");
		return titles.toString();
	}

	/** The text of that view in the FAQ list's row at that position. */
	private String faqRow(int position, int id) {
		ExpandableListView faq = view(R.id.expandableListView1);
		// The child index counts from the first visible flat position of the expandable list.
		return ((TextView) faq.getChildAt(position - faq.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private Intent started() {
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call reads
		// the next one started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutFaqAndContactOpenFromTheMenuAndGoBack() throws Exception {
		start();
		openMore();
		tapRow(R.id.listView1, 0);
		waitForScreen(MoreAbout.class);
		waitForImage(R.id.img_logo);
		screenshot("more-about");
		// The version text must be the localized label, a space and dotted digits such as "3.1.2".
		// The actual text is given as the failure message.
		assertTrue(text(R.id.text_version), text(R.id.text_version).matches(english.get("about.version") + " \\d+(\\.\\d+)*"));
		tap(R.id.btn_back);
		waitForScreen(More.class);

		tapRow(R.id.listView1, 1);
		waitForScreen(MoreFaq.class);
		// Each question tapped shows its answer right below it.
		tapRow(R.id.expandableListView1, 0);
		assertEquals(english.get("support.healthTrack"), faqRow(0, R.id.text_title));
		assertEquals(english.get("support.healthTrack.description"), faqRow(1, R.id.text_subtitle));
		// With the first question open, its answer takes flat position 1, so position 2 is the
		// next question, and its answer appears at 3 once it is tapped.
		tapRow(R.id.expandableListView1, 2);
		screenshot("more-faq");
		assertEquals(english.get("support.changeEmail"), faqRow(2, R.id.text_title));
		assertEquals(english.get("support.changeEmail.description"), faqRow(3, R.id.text_subtitle));
		tap(R.id.btn_back);
		waitForScreen(More.class);

		tapRow(R.id.listView1, 2);
		waitForScreen(MoreContact.class);
		screenshot("more-contact");
		tap(R.id.text_publisher);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:publisher@contact.example", mail.getDataString());
		// The publisher address is mailed with no subject, while the "email us" button below adds
		// one.
		assertNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		tap(R.id.text_support);
		assertEquals("mailto:support@contact.example", started().getDataString());
		tap(R.id.text_pr);
		assertEquals("mailto:publisher@contact.example", started().getDataString());
		tap(R.id.btn_emailus);
		mail = started();
		assertEquals("mailto:support@contact.example", mail.getDataString());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		tap(R.id.btn_back);
		waitForScreen(More.class);
	}

	@Test
	public void tellAFriendStartsAMailAndLikeOpensThePage() throws Exception {
		start();
		openMore();
		tapRow(R.id.listView1, 3);
		Intent mail = started();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Tell-a-friend leaves the recipient open: the mailto has no address.
		assertEquals("mailto:", mail.getDataString());
		assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
		tapRow(R.id.listView1, 4);
		Intent page = started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https", page.getData().getScheme());
		// Opening the page starts another activity while More stays the current screen.
		assertTrue(screen() instanceof More);
	}

	@Test
	public void reportAnIssueIsOfferedOnlyToALoggedInUser() throws Exception {
		String username = newUser("secret12");
		start();
		openMore();
		screenshot("more");
		// Before login the menu holds only the shared rows, and after login the report row follows
		// them.
		assertEquals(menuForAll(), menu());
		tap(R.id.btn_tab_health);
		logIn(username, "secret12");
		openMore();
		screenshot("more-logged-in");
		assertEquals(menuForAll() + english.get("dashboard.reportIssue") + "; ", menu());
	}
}
