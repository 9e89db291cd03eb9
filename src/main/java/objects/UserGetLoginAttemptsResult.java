/*
 * Holds two flags, one for the web service and one for the website, taken from a SOAP object, from
 * explicit values, or defaulting to false.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class UserGetLoginAttemptsResult {
	
	private boolean webservice; 
	private boolean website;
	
	public UserGetLoginAttemptsResult(SoapObject soap) {
		// Each flag is true only for the exact text "true", and both properties are read without a
		// hasProperty check.
		this.webservice = soap.getProperty("webservice").toString().equals("true") ? true : false;
		this.website 	= soap.getProperty("website").toString().equals("true") ? true : false;
	}
	
	public UserGetLoginAttemptsResult(boolean webservice, boolean website) {
		this.webservice = webservice;
		this.website = website;
	}
	
	public UserGetLoginAttemptsResult() {
		this.webservice = false;
		this.website = false;
	}

	public boolean isWebsite() {
		return website;
	}

	public void setWebsite(boolean website) {
		this.website = website;
	}

	public boolean isWebservice() {
		return webservice;
	}
	
	public void setWebservice(boolean webservice) {
		this.webservice = webservice;
	}

}
