/*
 * Reads a user's name, main and alternate emails, language ID and user ID from a SOAP object,
 * substituting an empty string or 0 for any absent property.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

/**
 * Classe che contiene dati di login utente
 */
public class UserInfo {
	
	private String username;
	private String email;
	private String alternateEmail;
	private int languageID;
	private int userID;

	public UserInfo(SoapObject userInfo) {
		this.username = userInfo.hasProperty("username") ? userInfo.getProperty("username").toString() : "";
		// A value whose text is "anyType{}" is treated like a missing email and stored as "".
		this.email = (userInfo.hasProperty("email") && !userInfo.getProperty("email").toString().equals("anyType{}")) 
				? userInfo.getProperty("email").toString() : "";
		this.alternateEmail = userInfo.hasProperty("alternateEmail") ? userInfo.getProperty("alternateEmail").toString() : "";
		// A present but non-numeric languageID or userID makes Integer.parseInt throw
		// NumberFormatException from the constructor.
		this.languageID = Integer.parseInt(userInfo.hasProperty("languageID") ? userInfo.getProperty("languageID").toString() : "0");
		this.userID = Integer.parseInt(userInfo.hasProperty("userID") ? userInfo.getProperty("userID").toString() : "0");
	}

	public String getUsername() { return this.username; }
	
	public String getEmail() {
		return this.email; 
	}
	
	public String getAlternateEmail() { 
		// Unlike email, alternateEmail keeps the raw "anyType{}" text in the field and is only
		// cleaned here, so the stored value and the returned one can differ.
		return this.alternateEmail.equals("anyType{}") ? "" : this.alternateEmail; 
	}
	
	public int getLanguageID() { 
		return this.languageID; 
	}
	
	public int getUserID() {
		return this.userID; 
	}
}
