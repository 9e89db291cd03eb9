/*
 * Holds whether two-factor authentication is enabled for the user and for the sponsor, filled
 * either from explicit values or from a SOAP response.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class UserGet2FAStatusResult {
	private boolean user2FAEnabled;
	private boolean sponsor2FAEnabled;

	public boolean isUser2FAEnabled() {
		return user2FAEnabled;
	}

	public void setUser2FAEnabled(boolean user2FAEnabled) {
		this.user2FAEnabled = user2FAEnabled;
	}

	public boolean isSponsor2FAEnabled() {
		return sponsor2FAEnabled;
	}

	public void setSponsor2FAEnabled(boolean sponsor2FAEnabled) {
		this.sponsor2FAEnabled = sponsor2FAEnabled;
	}

	public UserGet2FAStatusResult(boolean user2FAEnabled, boolean sponsor2FAEnabled) {
		this.user2FAEnabled = user2FAEnabled;
		this.sponsor2FAEnabled = sponsor2FAEnabled;
	}

	public UserGet2FAStatusResult(SoapObject soap) {
		// Unlike the hasProperty-guarded reads in the other SOAP-backed classes, both properties
		// are read directly; any text other than exactly "true", such as "True", yields false.
		this.user2FAEnabled = soap.getProperty("user2FAEnabled").toString().equals("true") ? true : false;
		this.sponsor2FAEnabled = soap.getProperty("sponsor2FAEnabled").toString().equals("true") ? true : false;
	}
}
