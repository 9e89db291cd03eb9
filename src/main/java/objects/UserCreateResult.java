/*
 * Builds a result from a SOAP response by reading a token, a language ID and a timestamp; absent
 * properties fall back to an empty token, language 0 and a null date.
 */
package objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class UserCreateResult {
	
	private Date dateTime;
	private String token;
	private int languageID;

	public UserCreateResult(SoapObject soap) {
		this.token = soap.hasProperty("token") ? soap.getProperty("token").toString() : "";
		// A missing languageID parses "0", but a present non-numeric value makes parseInt throw
		// NumberFormatException out of the constructor.
		this.languageID = Integer.parseInt(soap.hasProperty("languageID") ? soap.getProperty("languageID").toString() : "0");
		
		// The pattern has no time zone, so the text is interpreted in the default time zone of the
		// running device.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		String sDate = soap.hasProperty("dateTime") ? soap.getProperty("dateTime").toString() : "";
		// An unparseable date is swallowed by the empty catch, leaving dateTime null exactly as
		// when the property is absent.
		if(sDate != null && sDate.length() > 0) {
			try {
			    this.dateTime = dateFormat.parse(sDate);
			} 
			catch (ParseException e) { }
		}
		
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public int getLanguageID() {
		return languageID;
	}

	public void setLanguageID(int languageID) {
		this.languageID = languageID;
	}
}
