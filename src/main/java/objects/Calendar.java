/*
 * Turns a SoapObject describing one day into a date, a mood, a note and an array of Event objects.
 * The display language is read from Session preferences in the constructor and kept in languageID
 * for getDateString to pick a locale. Each child of the nested "events" property is handed to the
 * Event constructor in index order.
 */
package objects;

import android.content.Context;

import helper.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.serialization.SoapObject;

public class Calendar {

	private Date date;
    public enum Mood
    {
    	NotSet,
    	DontKnow,
    	Unhappy,
    	Neutral,
    	Happy
    }
    private Mood mood;
    private String note;
    private Event[] events;
    
    /**
     * The language is read first so that getDateString has it later; a missing "languageID" key
     * gives "2". The date text is parsed in GMT, and an empty or unparseable value leaves date
     * null.
     */
    public Calendar(SoapObject res, Context ctx)
    {
    	languageID = new Session(ctx).pref.getString("languageID", "2");
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    	String s = "";
    	
		s = res.hasProperty("date") ? res.getProperty("date").toString() : "";
		if (s != null && s.length() > 0) {
			try {
				date = dateFormat.parse(s);
			} catch (ParseException e) {

			}
		}
		s = res.hasProperty("mood") ? res.getProperty("mood").toString() : "";
		// Matching is exact and case-sensitive; any other text, including "" for a missing
		// property, maps to NotSet, so "happy" gives NotSet.
		if (s.equals("DontKnow"))
			mood = Mood.DontKnow;
     	else if (s.equals("Unhappy"))
    			mood = Mood.Unhappy;
     	else if (s.equals("Happy"))
			mood = Mood.Happy;
    	else if (s.equals("Neutral"))
			mood = Mood.Neutral;
    	else
    		mood = Mood.NotSet;
		s = res.hasProperty("note") ? res.getProperty("note").toString() : "";
		note = s;
		
		// Without an "events" property the array is null rather than empty, so callers of
		// getEvents must test for null; otherwise its length equals the child count.
		SoapObject events = (SoapObject) (res.hasProperty("events") ? res.getProperty("events") : null);
		if (events != null) {
			this.events = new Event[events.getPropertyCount()];

			for (int i = 0; i < events.getPropertyCount(); i++) {
				this.events[i] = new Event((SoapObject)events.getProperty(i));
			}
		} else {
			this.events = null;
		}
    }
    
	public Date getDate() {
		return date;
	}
	
	String languageID = "";
	
	public String getDateString() {	
		java.util.Calendar d = java.util.Calendar.getInstance();
		d.setTime(date);
		
		Locale loc = Locale.US;
		
		// "1" selects the sv_SE locale; every other value, including the default "2", formats in
		// US English.
		if (languageID.equals("1"))
		{
			loc = new Locale("sv", "SE");
		}
		
		// Builds "short weekday, year short-month day-of-month" in the device's default time zone,
		// while the constructor parsed in GMT.
		return d.getDisplayName(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SHORT, loc) + ", " + d.get(java.util.Calendar.YEAR) + " " + d.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.SHORT, loc) + " " + d.get(java.util.Calendar.DAY_OF_MONTH);
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Mood getMood() {
		return mood;
	}
	public void setMood(Mood mood) {
		this.mood = mood;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public Event[] getEvents() {
		return events;
	}
	public void setEvents(Event[] events) {
		this.events = events;
	}

	
}
