/*
 * Describes a form by key and text, with an enableLocation flag read only from the SoapObject;
 * toString joins form text and key with a space.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class Form  {

	private String formKey;
	private String form;
	private boolean enableLocation;

	public boolean isEnableLocation() {
		return enableLocation;
	}

	public Form(SoapObject res)
	{
		String tmp = "";
		tmp = res.hasProperty("formKey") ? res.getProperty("formKey").toString() : "";
		formKey = tmp;
		tmp = res.hasProperty("form") ? res.getProperty("form").toString() : "";
		form = tmp;
		tmp = res.hasProperty("enableLocation") ? res.getProperty("enableLocation").toString() : "";
		// Lower-casing and trimming let " TRUE " count as true; a missing property or any other
		// text gives false.
		enableLocation = tmp.toLowerCase().trim().equals("true");
	}
    /**
     * Leaves enableLocation at Java's default false.
     */
    public Form(String k, String f)
    {
    	formKey = k;
    	form = f;
    }

	public String getFormKey() {
		return formKey;
	}
	public void setFormKey(String formKey) {
		this.formKey = formKey;
	}
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
	}

	@Override
	public String toString() {
		return form + " " + formKey;
	}
}
