package objects.profile;

import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A profile row that picks one answer from a spinner. The options list holds the spinner's texts.
 */
public class SpinnerField extends ProfileField {
	Spinner spinner;
	ArrayList<String> options;

	public SpinnerField(TextView textLabelField, TableRow tableRow, Spinner spinner, ArrayList<String> options) {
		super(textLabelField, tableRow);
		this.spinner = spinner;
		this.options = options;
	}

	public Spinner getSpinner() {
		return spinner;
	}
}
