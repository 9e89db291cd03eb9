/*
 * Holds feedback for one form instance: template id, header, value, analysis, feedback and
 * action-plan texts, four bounds named yellow and green low and high, and a rating kept both as
 * raw text and as a Rating enum. All fields come from a SoapObject in the constructor and each has
 * a setter. setRatingString and setRating change only their own field, so the two rating forms can
 * drift apart after construction.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class FormInstanceFeedback {
    private int feedbackTemplateID;
    private String header;
    private String value;
    private String analysis;
    private String feedback;
    private String actionPlan;
    /**
     * The four bounds and value are kept as the received text; nothing in this class parses or
     * compares them.
     */
    private String yellowLow;
    private String greenLow;
    private String greenHigh;
    private String yellowHigh;

    public String getRatingString() {
        return ratingString;
    }

    /**
     * Changes only the text; rating keeps whatever enum value it had.
     */
    public void setRatingString(String ratingString) {
        this.ratingString = ratingString;
    }

    /**
     * Constant names match the server's rating text exactly, as the constructor compares them by
     * equals.
     */
    public enum Rating
    {
        NotKnown,
        Unhealthy,
        Warning,
        Healthy
    }

    /**
     * Raw rating text, kept even when it matches no Rating name.
     */
    private String ratingString;

    private Rating rating;

    /**
     * Missing text properties become "" and a missing id 0; a non-numeric id throws
     * NumberFormatException before any text field is set.
     */
    public FormInstanceFeedback(SoapObject obj)
    {
        String s = "";
        s = obj.hasProperty("feedbackTemplateID") ? obj.getProperty("feedbackTemplateID").toString() : "0";
        feedbackTemplateID = Integer.parseInt(s);
        header = obj.hasProperty("header") ? obj.getProperty("header").toString() : "";
        value = obj.hasProperty("value") ? obj.getProperty("value").toString() : "";
        analysis = obj.hasProperty("analysis") ? obj.getProperty("analysis").toString() : "";
        feedback = obj.hasProperty("feedback") ? obj.getProperty("feedback").toString() : "";
        actionPlan = obj.hasProperty("actionPlan") ? obj.getProperty("actionPlan").toString() : "";
        yellowLow = obj.hasProperty("yellowLow") ? obj.getProperty("yellowLow").toString() : "";
        greenLow = obj.hasProperty("greenLow") ? obj.getProperty("greenLow").toString() : "";
        greenHigh = obj.hasProperty("greenHigh") ? obj.getProperty("greenHigh").toString() : "";
        yellowHigh = obj.hasProperty("yellowHigh") ? obj.getProperty("yellowHigh").toString() : "";
        s = obj.hasProperty("rating") ? obj.getProperty("rating").toString() : "";
        ratingString = s;
        // Matching is exact and case-sensitive; text other than the four names, including "" for a
        // missing property, leaves rating null, so "healthy" gives a null rating while
        // ratingString keeps "healthy".
        if (s.equals("NotKnown"))
        {
            rating = Rating.NotKnown;
        }
        else if (ratingString.equals("Unhealthy"))
        {
            rating = Rating.Unhealthy;
        }
        else if (ratingString.equals("Warning"))
        {
            rating = Rating.Warning;
        }
        else if (ratingString.equals("Healthy"))
        {
            rating = Rating.Healthy;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    /**
     * May return null when the received rating text matched no constant.
     */
    public Rating getRating() {
        return rating;
    }

    /**
     * Leaves ratingString unchanged.
     */
    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getActionPlan() {
        return actionPlan;
    }

    public void setActionPlan(String actionPlan) {
        this.actionPlan = actionPlan;
    }

    public String getYellowLow() {
        return yellowLow;
    }

    public void setYellowLow(String yellowLow) {
        this.yellowLow = yellowLow;
    }

    public String getGreenLow() {
        return greenLow;
    }

    public void setGreenLow(String greenLow) {
        this.greenLow = greenLow;
    }

    public String getGreenHigh() {
        return greenHigh;
    }

    public void setGreenHigh(String greenHigh) {
        this.greenHigh = greenHigh;
    }

    public String getYellowHigh() {
        return yellowHigh;
    }

    public void setYellowHigh(String yellowHigh) {
        this.yellowHigh = yellowHigh;
    }
}
