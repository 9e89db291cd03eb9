/*
 * Tests adding a measurement from the Diary. openBodyForm walks from Activities to Measurements
 * and into the first category's form. field finds a value box by the label in its table row, and
 * activities reads back the rows shown after a save. The tests cover values derived while typing,
 * a time picked in a dialog, the Diary's date carrying through, decimal formatting under a Swedish
 * locale, and the form's behaviour once the token has expired.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.healthwatch.nativeapp.HealthWatch.R;
import support.AppTest;

/** A measurement of a category, its calculated values and its time, among the day's activities. */
public class MeasurementFormTest extends AppTest {

	/** From the Dashboard to the form of the first category (Body), for the day shown in the Diary. */
	private void openBodyForm() throws Exception {
		tap(R.id.btn_add_activities);
		waitForScreen(Activities.class);
		tap(R.id.img_add);
		waitForScreen(Measurements.class);
		ListView categories = view(R.id.list_measurements);
		assertEquals("Body", categories.getItemAtPosition(0));
		// The category list must hold exactly three entries, with Body first.
		assertEquals(3, categories.getCount());
		screenshot("measurements");
		// The click passes the laid-out child at position 0 together with its position.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		waitForScreen(MeasurementForm.class);
	}

	/** The value field of the form's row, after its name. */
	private EditText field(String name) {
		TableLayout table = view(R.id.tableLayout);
		for (int i = 0; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// In each row, child 0 is the label and child 1 the value box. The first row whose
			// label matches is returned.
			if (((TextView) row.getChildAt(0)).getText().toString().equals(name))
				return (EditText) row.getChildAt(1);
		}
		// An unknown name fails with that name instead of a cast or null error later on.
		throw new AssertionError("no field " + name);
	}

	/** The texts of the Activities rows, once loaded: "name values" and time. */
	private String activities() throws InterruptedException {
		ListView list = view(R.id.list_news);
		// The wait ends once the first row has its text view, so rows that have not finished
		// loading are not read.
		waitFor("the day's activities", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.textView1) != null);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Each row becomes "textView1 at textView2" followed by a newline.
			rows.append(((TextView) row.findViewById(R.id.textView1)).getText()).append(" at ").append(((TextView) row.findViewById(R.id.textView2)).getText()).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void savesLengthAndWeightWithTheBmiAtThePickedTimeOnTheDiarysDay() throws Exception {
		String user = startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		Calendar day = Calendar.getInstance();
		// The day is set two days back, so the saved measurement must take the Diary's day and not
		// today.
		day.add(Calendar.DAY_OF_MONTH, -2);
		tap(R.id.text_msg);
		// Tapping the date text opens a DatePickerDialog, which is taken as the shadow's latest
		// dialog.
		DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		openBodyForm();
		field("Length").setText("180");
		field("Weight").setText("81");
		// BMI is weight over length in metres squared: 81 / 1.80² = 81 / 3.24 = 25, shown with
		// five decimals.
		assertEquals("25.00000", field("BMI").getText().toString());
		assertEquals("3.24000", field("Length squared").getText().toString());
		tap(R.id.edit_time);
		TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		timePicker.updateTime(7, 45);
		timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The dialog's field shows a 12-hour time, while the saved row below shows 24-hour
		// "07:45".
		assertEquals("07:45 AM", text(R.id.edit_time));
		screenshot("measurement-form");
		tap(R.id.btn_save);
		waitForScreen(Activities.class);
		assertEquals("Body mass index Length 180 cm, Weight 81 kg, BMI 25.00000 kg/m², Length squared 3.24000 m² at 07:45\n", activities());
		screenshot("measurement-activities");
	}

	@Test
	public void aSwedishDeviceSendsTheCalculatedValuesWithADecimalPoint() throws Exception {
		Locale device = Locale.getDefault();
		// A Swedish default locale formats decimals with a comma. The device locale is restored in
		// finally, so other tests keep it.
		Locale.setDefault(new Locale("sv", "SE"));
		try {
			String user = startLoggedIn("secret1");
			tap(R.id.linear_diary);
			waitForScreen(Diary.class);
			openBodyForm();
			field("Weight").setText("72");
			field("Length").setText("170");
			// 72 / 1.70² = 72 / 2.89 ≈ 24.913494, shown as 24.91349 with a point despite the
			// locale.
			assertEquals("24.91349", field("BMI").getText().toString());
			tap(R.id.btn_save);
			waitForScreen(Activities.class);
			// Only the start is compared because no time was picked here.
			assertTrue(activities().startsWith("Body mass index Length 170 cm, Weight 72 kg, BMI 24.91349 kg/m², "));
			screenshot("measurement-activities-swedish-device");
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void aMeasurementTheServiceRefusesKeepsTheFormOpen() throws Exception {
		startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		openBodyForm();
		field("Length").setText("180");
		// With the token expired, the service refuses the save.
		service.accounts.expire(token());
		tap(R.id.btn_save);
		// After the refusal the form stays open, keeps what was typed, and hides the spinner.
		assertTrue(screen() instanceof MeasurementForm);
		assertEquals("180", field("Length").getText().toString());
		assertEquals(View.GONE, view(R.id.loading).getVisibility());
		screenshot("measurement-form-refused");
	}

	/** The token runs out while the categories are shown: the form then gets no measures. */
	@Test
	public void aCategoryWithNoMeasuresOpensAnEmptyForm() throws Exception {
		startLoggedIn("secret1");
		tap(R.id.linear_diary);
		waitForScreen(Diary.class);
		tap(R.id.btn_add_activities);
		waitForScreen(Activities.class);
		tap(R.id.img_add);
		waitForScreen(Measurements.class);
		// The token expires after the categories have loaded, so opening the category yields a
		// form with no rows.
		service.accounts.expire(token());
		tapRow(R.id.list_measurements, 0);
		waitForScreen(MeasurementForm.class);
		assertEquals(0, this.<TableLayout>view(R.id.tableLayout).getChildCount());
		screenshot("measurement-form-no-measures");
	}
}
