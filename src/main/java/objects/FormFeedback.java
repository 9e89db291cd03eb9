/*
 * Holds one feedback value recorded for a form instance: the template id and header, three string
 * values and a timestamp, all taken from a SoapObject in the constructor, with setters to change
 * each afterwards.
 */
package objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class FormFeedback {
    private int feedbackTemplateID;
    private String header;
    private String formInstanceKey;
    private String  value;
    private String  profileValue;
    private String  databaseValue;
    private Date dateTime;

    /**
     * String fields default to "" when their property is absent, while an absent or empty dateTime
     * leaves that field null.
     */
    public FormFeedback(SoapObject obj)
    {
        String s = "";
        // A missing id becomes 0; non-numeric text throws NumberFormatException before the later
        // fields are read, so no object results.
        s = obj.hasProperty("feedbackTemplateID") ? obj.getProperty("feedbackTemplateID").toString() : "0";
        feedbackTemplateID = Integer.parseInt(s);
        header = obj.hasProperty("header") ? obj.getProperty("header").toString() : "";
        formInstanceKey = obj.hasProperty("formInstanceKey") ? obj.getProperty("formInstanceKey").toString() : "";
        value = obj.hasProperty("value") ? obj.getProperty("value").toString() : "";
        profileValue = obj.hasProperty("profileValue") ? obj.getProperty("profileValue").toString() : "";
        databaseValue = obj.hasProperty("databaseValue") ? obj.getProperty("databaseValue").toString() : "";
        // No time zone is set here, so parsing uses the device default, unlike Calendar's GMT;
        // unparseable text is caught and dateTime stays null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        s = obj.hasProperty("dateTime") ? obj.getProperty("dateTime").toString() : "";
        if (s != null && s.length() > 0) {
            try {
                dateTime = dateFormat.parse(s);
            } catch (ParseException e) {

            }
        }
    }

    public int getFeedbackTemplateID() {
        return feedbackTemplateID;
    }

    public void setFeedbackTemplateID(int feedbackTemplateID) {
        this.feedbackTemplateID = feedbackTemplateID;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFormInstanceKey() {
        return formInstanceKey;
    }

    public void setFormInstanceKey(String formInstanceKey) {
        this.formInstanceKey = formInstanceKey;
    }

    /**
     * Callers should expect null when the server sent no usable timestamp.
     */
    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getProfileValue() {
        return profileValue;
    }

    public void setProfileValue(String profileValue) {
        this.profileValue = profileValue;
    }

    public String getDatabaseValue() {
        return databaseValue;
    }

    public void setDatabaseValue(String databaseValue) {
        this.databaseValue = databaseValue;
    }
}
