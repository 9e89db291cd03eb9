/*
 * Reads a registration ID, a phone name and an inactive flag out of a SOAP response and exposes
 * each through a getter and setter.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class UserGetRegistrationIDResult {

	private String registrationID;
	private String phoneName;
	private boolean inactive;

	public UserGetRegistrationIDResult(SoapObject soap) {
		// Absent string properties become null rather than an empty string, so callers must
		// null-check getRegistrationID and getPhoneName.
		this.registrationID = soap.hasProperty("registrationID") ? soap.getProperty("registrationID").toString() : null;
		this.phoneName = soap.hasProperty("phoneName") ? soap.getProperty("phoneName").toString() : null;
		// Boolean.parseBoolean ignores case, so "TRUE" counts as true; a missing property parses
		// "false".
		this.inactive = Boolean.parseBoolean(soap.hasProperty("inactive") ? soap.getProperty("inactive").toString() : "false");
	}
	
	public String getRegistrationID() {
		return this.registrationID;
	}
	
	public void setRegistrationID(String sRegistrationID) {
		this.registrationID = sRegistrationID;
	}
	
	public String getPhoneName() {
		return this.phoneName;
	}
	
	public void setPhoneName(String sPhoneName) {
		this.phoneName = sPhoneName;
	}
	
	public boolean isInactive() {
		return this.inactive;
	}
		
	public void setInactive(boolean bInactive) {
		this.inactive = bInactive;
	}
}
