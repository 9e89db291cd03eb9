/*
 * Pairs a feedback template id with its header, read from a SoapObject in which a missing id
 * becomes 0 and a missing header "".
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class FormFeedbackTemplate {
    private int feedbackTemplateID;
    private String header;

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

    public FormFeedbackTemplate(SoapObject obj)
    {
        String s = "";
        // Non-numeric id text makes Integer.parseInt throw NumberFormatException, ending
        // construction.
        s = obj.hasProperty("feedbackTemplateID") ? obj.getProperty("feedbackTemplateID").toString() : "0";
        feedbackTemplateID = Integer.parseInt(s);
        header = obj.hasProperty("header") ? obj.getProperty("header").toString() : "";
    }
}
