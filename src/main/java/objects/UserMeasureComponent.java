/*
 * Pairs a measure component ID with its value kept as a string, both settable after construction,
 * with no parsing or validation of either.
 */
package objects;

public class UserMeasureComponent {
	private int MeasureComponentID;
	private String value;
	
	public UserMeasureComponent(int measureComponentID, String value) {
		this.MeasureComponentID = measureComponentID;
		this.value = value;
	}
	
	public int getMeasureComponentID() {
		return MeasureComponentID;
	}
	
	public void setMeasureComponentID(int measureComponentID) {
		MeasureComponentID = measureComponentID;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
}
