package objects;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * The input fields of one measure, with what is needed to send their values.
 */
public class MeasureTextList {

	private int measureID;
	private String token;
	private String dateTime;
	private ArrayList<EditText> textList;
	private ArrayList<UserMeasureComponent> componentsList;

	public MeasureTextList(int measureID, String token, String dateTime) {
		this.measureID = measureID;
		this.token = token;
		this.dateTime = dateTime;
		this.textList = new ArrayList<EditText>();
		this.componentsList = new ArrayList<UserMeasureComponent>();
	}

	public int getMeasureID() {
		return measureID;
	}

	public String getToken() {
		return token;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public ArrayList<EditText> getTextList() {
		return textList;
	}

	public ArrayList<UserMeasureComponent> getComponentsList() {
		return componentsList;
	}

	/**
	 * Rebuilds the components from the fields: each field's tag is its component ID and its text,
	 * possibly empty, the value. A tag that is not a number throws NumberFormatException.
	 */
	public void setComponentsList() {
		componentsList = new ArrayList<UserMeasureComponent>();
		for (EditText et : textList) {
			componentsList.add(new UserMeasureComponent(Integer.parseInt(et.getTag().toString()), et.getText().toString()));
		}
	}
}
