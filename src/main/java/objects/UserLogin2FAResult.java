/*
 * Holds the outcome of a two-factor login step: a nested UserData object, a resource ID, a secret
 * key and a flag for an active login attempt. It is built either from explicit values or from a
 * SOAP response, and toString renders all four fields on one line.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class UserLogin2FAResult {

	private UserData userData;
	private String resourceID;
	private String secretKey;
	/**
	 * Package-private, unlike the other fields, so classes in the objects package can read it
	 * without the accessor.
	 */
	boolean activeLoginAttempt;

	public boolean hasActiveLoginAttempt() {
		return activeLoginAttempt;
	}

	public void setActiveLoginAttempt(boolean activeLoginAttempt) {
		this.activeLoginAttempt = activeLoginAttempt;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getResourceID() {
		return resourceID;
	}

	public void setResourceID(String resourceID) {
		this.resourceID = resourceID;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public UserLogin2FAResult(String resourceID, String secretKey, UserData userData, boolean activeLoginAttempt) {
		this.userData = userData;
		this.resourceID = resourceID;
		this.secretKey = secretKey;
		this.activeLoginAttempt = activeLoginAttempt;
	}

	public UserLogin2FAResult(SoapObject soap) {
		// The nested UserData element is cast to SoapObject and parsed by UserData's own
		// constructor; when it is absent userData stays null.
		this.userData = soap.hasProperty("UserData") ? new UserData((SoapObject) soap.getProperty("UserData")) : null;
		// A missing resourceID or secretKey becomes an empty string, not null.
		this.resourceID = soap.hasProperty("resourceID") ? soap.getProperty("resourceID").toString() : new String();
		this.secretKey = soap.hasProperty("secretKey") ? soap.getProperty("secretKey").toString() : new String();
		// The nested conditional yields true only when the property exists and its text is exactly
		// "true"; an absent property or any other text gives false.
		this.activeLoginAttempt = soap.hasProperty("activeLoginAttempt") ? soap.getProperty("activeLoginAttempt").toString().equals("true") ? true : false : false;
	}

	@Override
	public String toString() {
		// String.valueOf prints "null" for a missing userData instead of throwing.
		return "UserLogin2FAResult = resourceID: "+this.resourceID+
				", secretKey: "+this.secretKey+
				", activeLoginAttempt: "+this.activeLoginAttempt+
				", userData: ["+String.valueOf(userData)+"]";
	}
}
