package objects;

import org.ksoap2.serialization.SoapObject;

/**
 * The token and language ID handed out at login.
 */
public class UserData {

	private String token;
	private int language;

	/**
	 * A missing token becomes "" and a missing languageID 0. A non-numeric languageID throws
	 * NumberFormatException.
	 */
	public UserData(SoapObject soap) {
		this.token = soap.hasProperty("token") ? soap.getProperty("token").toString() : "";
		this.language = Integer.parseInt(soap.hasProperty("languageID") ? soap.getProperty("languageID").toString() : "0");
	}

	public String getToken() {
		return token;
	}

	public int getLanguage() {
		return language;
	}
}
