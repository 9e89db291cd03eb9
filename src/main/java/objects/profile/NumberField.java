/*
 * A profile form row for numeric input, adding an EditText for the number and a TextView for its
 * unit to ProfileField's label and table row.
 */
package objects.profile;

import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

public class NumberField extends ProfileField {
	EditText editText;
	TextView textMeasurementUnit;

	
	public NumberField(TextView textLabelField, TableRow tableRow, EditText editText, TextView textMeasurementUnit) {
		super(textLabelField, tableRow);
		this.editText = editText;
		this.textMeasurementUnit = textMeasurementUnit;
	}
	
	public EditText getEditText() {
		return editText;
	}
	
	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	public TextView getTextMeasurementUnit() {
		return textMeasurementUnit;
	}

	public void setTextMeasurementUnit(TextView textMeasurementUnit) {
		this.textMeasurementUnit = textMeasurementUnit;
	}
	
	/**
	 * This constructor leaves editText and textMeasurementUnit null, so both getters return null
	 * until the matching setters are called.
	 */
	public NumberField(TextView textLabelField, TableRow tableRow) {
		super(textLabelField, tableRow);
	}
	

	
	
}
