package support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import activity.TabBarWithCustomStack;
import fragments.Dashboard;
import fragments.Settings;
import helper.NativeService;
import helper.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import se.healthwatch.nativeapp.HealthWatch.R;
import service.WebService;

/**
 * Starts the app as its launcher does, against the stand-in web service (one per JVM, on a free
 * port, which soap.address points the app at), and drives it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	static {
		// Spinners tell their listener of a new selection at layout, as on a device, not at once
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	protected static WebService service;
	protected ActivityController<TabBarWithCustomStack> controller;
	protected TabBarWithCustomStack activity;
	private java.util.Set<Thread> earlier = java.util.Collections.emptySet();

	protected static synchronized WebService service() throws Exception {
		if (service == null) {
			service = WebService.start(0);
			System.setProperty("soap.address", service.address());
		}
		return service;
	}

	/** Starts the app from its launcher and waits until the first screen has settled. */
	protected TabBarWithCustomStack start() throws Exception {
		service();
		// Threads left by earlier tests (a screen that polls for ever) are not waited for.
		earlier = Thread.getAllStackTraces().keySet();
		controller = Robolectric.buildActivity(TabBarWithCustomStack.class).setup();
		activity = controller.get();
		settle();
		return activity;
	}

	/** Runs the UI thread's queue until the condition holds, while the app's worker threads go on. */
	protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the worker threads that the last step started finish, and the UI thread run what they
	 * posted: it goes on while a thread other than this one runs the app's code (a screen that
	 * polls for ever is left after 3 seconds).
	 */
	protected void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
			quiet = appWorking() ? 0 : quiet + 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean appWorking() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey() != Thread.currentThread() && !earlier.contains(thread.getKey()))
				for (StackTraceElement frame : thread.getValue())
					if (frame.getClassName().matches("(activity|fragments|adapters|helper|objects)\\..*"))
						return true;
		return false;
	}

	/** The screen the current tab shows. */
	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}

	/** Waits until the current tab shows a screen of that class. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T waitForScreen(Class<T> type) throws InterruptedException {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
		settle();
		return (T) screen();
	}

	protected <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	protected void type(int id, String text) {
		EditText field = view(id);
		field.requestFocus();
		field.setText(text);
	}

	protected void tap(int id) throws InterruptedException {
		tap(view(id));
	}

	protected void tap(View view) throws InterruptedException {
		assertTrue("tapped view is shown", view.isShown());
		view.performClick();
		settle();
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Saves what the screen shows as target/screens/NAME.png. */
	protected void screenshot(String name) throws Exception {
		screenshot(name, activity.getWindow().getDecorView());
	}

	/** Saves what a window shows (e.g. a dialog's decor view) as target/screens/NAME.png. */
	protected void screenshot(String name, View root) throws Exception {
		// Drawn as settled: a check box's tick is an animation that a frame clock at rest never runs
		root.jumpDrawablesToCurrentState();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static int users;

	/** A new account (English, terms accepted), made through the app's own UserCreate call; returns its username. */
	protected static String newUser(String password) throws Exception {
		service();
		String username = "user" + System.nanoTime() + "x" + (++users);
		new NativeService(RuntimeEnvironment.getApplication()).UserCreate(username, password, username + "@example.org", "", "true", "2");
		return username;
	}

	/** The token the app has stored for the user logged in. */
	protected static String token() {
		return new Session(RuntimeEnvironment.getApplication()).pref.getString("token", "");
	}

	/** Logs in on the Login screen as a user would and waits for the Dashboard. */
	protected Dashboard logIn(String username, String password) throws Exception {
		type(R.id.edit_username, username);
		type(R.id.edit_password, password);
		tap(R.id.btn_login);
		return waitForScreen(Dashboard.class);
	}

	/** A new account, the app started and that account logged in; returns its username. */
	protected String startLoggedIn(String password) throws Exception {
		String username = newUser(password);
		start();
		logIn(username, password);
		return username;
	}

	/** Taps the row at that position of a list (an AdapterView), as shown on the screen. */
	protected void tapRow(int listId, int position) throws InterruptedException {
		AdapterView<?> list = view(listId);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertTrue("tapped row is shown", row != null && row.isShown());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Waits until the image view shows a picture, faded in: Picasso hands pictures over after a delay, so the clock moves on meanwhile. */
	protected void waitForImage(int id) throws InterruptedException {
		waitFor("image", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return ((ImageView) view(id)).getDrawable() != null;
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Ends the running app and starts it afresh, as a user opening it again; the stored settings stay. */
	protected TabBarWithCustomStack restart() throws Exception {
		controller.pause().stop().destroy();
		return start();
	}

	/** From the Dashboard: the settings button, then the row at that position of the Settings list. */
	protected <T extends Fragment> T openSetting(int row, Class<T> screen) throws Exception {
		tap(R.id.btn_settings);
		waitForScreen(Settings.class);
		tapRow(R.id.list_news, row);
		return waitForScreen(screen);
	}
}
