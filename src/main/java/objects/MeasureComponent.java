package objects;

import org.ksoap2.serialization.SoapObject;

/**
 * One input of a measure: its name, unit, and whether it is calculated from or feeds other
 * components.
 */
public class MeasureComponent {

	private int measureComponentID;
	private String measureComponent;
	private String unit;
	private boolean autoCalculated;
	private boolean hasAutoCalculatedChildren;

	/**
	 * A missing ID gives 0 and non-numeric text throws NumberFormatException. Missing texts become
	 * "". Each flag is true only for the exact text "true".
	 */
	public MeasureComponent(SoapObject obj)
	{
		String s = "";
		s = obj.hasProperty("measureComponentID") ? obj.getProperty("measureComponentID").toString() : "0";
		measureComponentID = Integer.parseInt(s);
		measureComponent = obj.hasProperty("measureComponent") ? obj.getProperty("measureComponent").toString() : "";
		unit = obj.hasProperty("unit") ? obj.getProperty("unit").toString() : "";
		s = obj.hasProperty("autoCalculated") ? obj.getProperty("autoCalculated").toString() : "";
		autoCalculated = s.equals("true");
		s = obj.hasProperty("hasAutoCalculatedChildren") ? obj.getProperty("hasAutoCalculatedChildren").toString() : "";
		hasAutoCalculatedChildren = s.equals("true");
	}

	public int getMeasureComponentID() {
		return measureComponentID;
	}

	public String getMeasureComponent() {
		return measureComponent;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isAutoCalculated() {
		return autoCalculated;
	}

	public boolean isHasAutoCalculatedChildren() {
		return hasAutoCalculatedChildren;
	}
}
