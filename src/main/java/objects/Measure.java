/*
 * Describes one measure parsed from a SoapObject: id, name, category name and id, extra info text,
 * a component count, and an array of MeasureComponent built from the nested "measureComponents"
 * children. Every field also has a setter for later changes.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class Measure {
    private int measureID;
    private String measure;
    private String measureCategory;
    private int measureCategoryID;
    private String moreInfo;
    private int componentCount;
    private MeasureComponent[] measureComponents;

    public Measure(SoapObject obj)
    {
        String s = "";
        // Numeric fields default to 0 when absent and throw NumberFormatException on non-numeric
        // text; text fields default to "".
        s = obj.hasProperty("measureID") ? obj.getProperty("measureID").toString() : "0";
        measureID = Integer.parseInt(s);
        measure = obj.hasProperty("measure") ? obj.getProperty("measure").toString() : "";
        measureCategory = obj.hasProperty("measureCategory") ? obj.getProperty("measureCategory").toString() : "";
        s = obj.hasProperty("measureCategoryID") ? obj.getProperty("measureCategoryID").toString() : "0";
        measureCategoryID = Integer.parseInt(s);
        moreInfo = obj.hasProperty("moreInfo") ? obj.getProperty("moreInfo").toString() : "";
        // The count is stored as received and is not compared with the number of children read
        // below, so a count of 3 can sit beside two components.
        s = obj.hasProperty("componentCount") ? obj.getProperty("componentCount").toString() : "0";
        componentCount = Integer.parseInt(s);

        // Without the property the array is never assigned and stays null; with it, the length
        // equals the child count and order follows child index.
        SoapObject items = (SoapObject) (obj.hasProperty("measureComponents") ? obj.getProperty("measureComponents") : null);

        if (items != null) {
            measureComponents = new MeasureComponent[items.getPropertyCount()];

            for (int i = 0; i < items.getPropertyCount(); i++) {
                // Each child is cast to SoapObject and parsed by the MeasureComponent constructor.
                measureComponents[i] = new MeasureComponent((SoapObject) items.getProperty(i));
            }
        }
    }

    public int getMeasureID() {
        return measureID;
    }

    public void setMeasureID(int measureID) {
        this.measureID = measureID;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getMeasureCategory() {
        return measureCategory;
    }

    public void setMeasureCategory(String measureCategory) {
        this.measureCategory = measureCategory;
    }

    public int getMeasureCategoryID() {
        return measureCategoryID;
    }

    public void setMeasureCategoryID(int measureCategoryID) {
        this.measureCategoryID = measureCategoryID;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public void setMoreInfo(String moreInfo) {
        this.moreInfo = moreInfo;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    /**
     * Returns the stored array itself, so element changes made by the caller alter this Measure.
     */
    public MeasureComponent[] getMeasureComponents() {
        return measureComponents;
    }

    public void setMeasureComponents(MeasureComponent[] measureComponents) {
        this.measureComponents = measureComponents;
    }
}
