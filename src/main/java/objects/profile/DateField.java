/*
 * A profile form row for a date: it extends ProfileField's label and table row with a TextView
 * showing the date value and an optional DatePickerDialog.
 */
package objects.profile;

import android.app.DatePickerDialog;
import android.widget.TableRow;
import android.widget.TextView;

public class DateField extends ProfileField {
	/**
	 * Package-private, so other classes in objects.profile can reach it without the getter.
	 */
	TextView textDateValue;
	DatePickerDialog datePickerDialog;
	public DatePickerDialog getDatePickerDialog() {
		return datePickerDialog;
	}

	public void setDatePickerDialog(DatePickerDialog datePickerDialog) {
		this.datePickerDialog = datePickerDialog;
	}

	public DateField(TextView textLabelField, TableRow tableRow, TextView textDateValue, DatePickerDialog datePickerDialog) {
		super(textLabelField, tableRow);
		this.textDateValue = textDateValue;
		this.datePickerDialog = datePickerDialog;
	}

	public TextView getTextDateValue() {
		return textDateValue;
	}

	public void setTextDateValue(TextView textDateValue) {
		this.textDateValue = textDateValue;
	}

	/**
	 * This constructor leaves datePickerDialog null, and the two-argument one below also leaves
	 * textDateValue null; both stay null until the setters are called.
	 */
	public DateField(TextView textLabelField, TableRow tableRow, TextView textDateValue) {
		super(textLabelField, tableRow);
		this.textDateValue = textDateValue;
	}
	
	public DateField(TextView textLabelField, TableRow tableRow) {
		super(textLabelField, tableRow);
	}
}
