package objects;

import org.ksoap2.serialization.SoapObject;

public class MeasureCategory {

	private int measureCategoryID;
	private String measureCategory;

	/**
	 * A missing ID gives 0 and a missing name "". A non-numeric ID throws NumberFormatException.
	 */
	public MeasureCategory(SoapObject obj)
	{
		String s = "";
		s = obj.hasProperty("measureCategoryID") ? obj.getProperty("measureCategoryID").toString() : "0";
		measureCategoryID = Integer.parseInt(s);
		measureCategory = obj.hasProperty("measureCategory") ? obj.getProperty("measureCategory").toString() : "";
	}

	public int getMeasureCategoryID() {
		return measureCategoryID;
	}

	public String getMeasureCategory() {
		return measureCategory;
	}
}
