/*
 * Base for profile form rows, holding the label TextView and the TableRow that contains it;
 * DateField and NumberField extend it with their input views.
 */
package objects.profile;

import android.widget.TableRow;
import android.widget.TextView;

public class ProfileField {
	
	TextView textLabel;
	TableRow tableRow;
	
	
	
	public TextView getTextLabel() {
		return textLabel;
	}

	public void setTextLabel(TextView textLabel) {
		this.textLabel = textLabel;
	}

	public TableRow getTableRow() {
		return tableRow;
	}

	public void setTableRow(TableRow tableRow) {
		this.tableRow = tableRow;
	}

	public ProfileField(TextView textLabel, TableRow tableRow) {
		this.textLabel = textLabel;
		this.tableRow = tableRow;
	}
	
}
