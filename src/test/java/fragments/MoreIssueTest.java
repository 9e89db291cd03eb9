/*
 * Tests the issue report screen, which sits in the More menu's sixth row and is offered only to a
 * logged-in user. One test shows that a save needs both a title and a description, and that the
 * report lands in service.accounts.issues. The other logs out and expects the menu to fall back to
 * five rows.
 */
package fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import helper.Language;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** Reporting an issue from the More tab. */
public class MoreIssueTest extends AppTest {

	private final Language english = new Language("2");

	private void openReport(String username) throws Exception {
		start();
		logIn(username, "secret12");
		tap(R.id.btn_tab_more);
		waitForScreen(More.class);
		// Position 5, the sixth row, is the report entry added for a logged-in user.
		tapRow(R.id.listView1, 5);
		waitForScreen(MoreIssue.class);
	}

	@Test
	public void sendsTitleAndDescriptionOnceBothAreFilledIn() throws Exception {
		String username = newUser("secret12");
		openReport(username);
		// The count is taken before any save, so an unchanged count proves the refused saves sent
		// nothing.
		int reported = service.accounts.issues.size();
		tap(R.id.btn_save);
		assertEquals(english.get("issue.empty"), text(R.id.text_error));
		type(R.id.edit_title, "Diary does not save");
		tap(R.id.btn_save);
		screenshot("more-issue-empty");
		assertEquals(english.get("issue.empty"), text(R.id.text_error));
		assertEquals(reported, service.accounts.issues.size());

		type(R.id.edit_desc, "The note is gone after Save.");
		tap(R.id.btn_save);
		screenshot("more-issue-sent");
		assertEquals(english.get("issue.success"), text(R.id.text_error));
		assertEquals("", text(R.id.edit_title));
		// The newest report holds the username, the title and the description, in that order.
		assertArrayEquals(new String[] { username, "Diary does not save", "The note is gone after Save." },
				service.accounts.issues.get(service.accounts.issues.size() - 1));
		tap(R.id.btn_back);
		waitForScreen(More.class);
	}

	@Test
	public void afterLoggingOutTheReportScreenGivesWayToTheMenu() throws Exception {
		String username = newUser("secret12");
		openReport(username);
		tap(R.id.btn_tab_health);
		waitForScreen(Dashboard.class);
		tap(R.id.btn_settings);
		waitForScreen(Settings.class);
		tap(R.id.btn_logout);
		waitForScreen(Login.class);
		tap(R.id.btn_tab_more);
		waitForScreen(More.class);
		screenshot("more-logged-out");
		// Five rows means the report row has gone with the logout.
		assertEquals(5, ((ListView) view(R.id.listView1)).getAdapter().getCount());
	}
}
