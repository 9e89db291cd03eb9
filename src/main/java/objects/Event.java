/*
 * Represents one dated entry parsed from a SoapObject: a time, description, result, form instance
 * key, type and numeric id, plus two helpers that format the time. Calendar creates one Event for
 * each child of its "events" property.
 */
package objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class Event {
    
	public enum EventType {
		Form,
		Measurement,
		Exercise;
	}
	private Date time;
    private String description;
    private String result;
    private String formInstanceKey;
    private EventType type;
    private int eventID;
    
    /**
     * Unlike Calendar, the time is parsed in the device's default time zone; an empty or
     * unparseable value leaves time null.
     */
    public Event(SoapObject res)
    {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String s = "";

		s = res.hasProperty("time") ? res.getProperty("time").toString() : "";
		if (s != null && s.length() > 0) {
			try {
				time = dateFormat.parse(s);
			} catch (ParseException e) {

			}
		}
		s = res.hasProperty("description") ? res.getProperty("description").toString() : "";
		description = s;
		s = res.hasProperty("result") ? res.getProperty("result").toString() : "";
		result = s;
		s = res.hasProperty("formInstanceKey") ? res.getProperty("formInstanceKey").toString() : "";
		formInstanceKey = s;
		s = res.hasProperty("type") ? res.getProperty("type").toString() : "";
		// Only "Form", "Exercise" and "Measurement" set type, case-sensitively; any other text
		// leaves type null, as there is no final else.
		if (s.equals("Form"))
			type = EventType.Form;
		else if (s.equals("Exercise"))
			type = EventType.Exercise;
		else if (s.equals("Measurement"))
			type = EventType.Measurement;
		// A missing id becomes 0; non-numeric text throws NumberFormatException.
		s = res.hasProperty("eventID") ? res.getProperty("eventID").toString() : "0";
		eventID = Integer.parseInt(s);
    }
    
	public Date getTime() {
		return time;
	}
	public String getTimeString()
	{
		// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 formats as "02:05".
		SimpleDateFormat out = new SimpleDateFormat("hh:mm");
        
		return out.format(time);
	}
	public String getTimeStringWithFormat(String format)
	{
		// The caller's pattern goes straight to SimpleDateFormat, which throws
		// IllegalArgumentException for an invalid pattern.
		SimpleDateFormat out = new SimpleDateFormat(format);
        
		return out.format(time);
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getFormInstanceKey() {
		return formInstanceKey;
	}
	public void setFormInstanceKey(String formInstanceKey) {
		this.formInstanceKey = formInstanceKey;
	}
	public EventType getType() {
		return type;
	}
	public void setType(EventType type) {
		this.type = type;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
    
    
    
}
