package objects.profile;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A profile row that picks one answer with radio buttons, one button per answer option in order.
 */
public class RadioField extends ProfileField {
	RadioGroup radioGroup;
	ArrayList<RadioButton> radioButtons;

	public RadioField(TextView textLabelField, TableRow tableRow, RadioGroup radioGroup, ArrayList<RadioButton> radioButtons) {
		super(textLabelField, tableRow);
		this.radioGroup = radioGroup;
		this.radioButtons = radioButtons;
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public ArrayList<RadioButton> getRadioButtons() {
		return radioButtons;
	}
}
