/*
 * Stores language "1" before starting the activity, waits for the Login screen, saves a
 * screenshot, and checks every tab title against the same Language lookup the activity uses.
 */
package activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fragments.Login;
import helper.Language;
import helper.Session;
import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** The start; also the README's start command, which saves target/screens/start.png. */
public class StartTest extends AppTest {

	@Test
	public void startsOnLoginWithTabsInTheStoredLanguage() throws Exception {
		// Committed before start, because onCreate reads the language once when it names the tabs.
		new Session(RuntimeEnvironment.getApplication()).editor.putString("languageID", "1").commit();
		start();
		waitForScreen(Login.class);
		screenshot("start");
		Language swedish = new Language("1");
		// Expected texts come from Language, so the test follows translation changes rather than
		// fixed strings.
		assertEquals(swedish.get("home.myHealth"), text(R.id.btn_tab_health));
		assertEquals(swedish.get("home.news"), text(R.id.btn_tab_news));
		assertEquals(swedish.get("home.more"), text(R.id.btn_tab_more));
	}
}
