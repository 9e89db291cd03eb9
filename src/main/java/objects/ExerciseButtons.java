/*
 * Groups LinearLayout views under one feedback template id. The constructor starts an empty list,
 * addButton appends to it, and getButtons returns that same list rather than a copy.
 */
package objects;

import android.widget.LinearLayout;

import java.util.ArrayList;

public class ExerciseButtons {

    private int feedbackTemplateID;
    private ArrayList<LinearLayout> buttons;

    public ExerciseButtons(int feedbackTemplateID) {
        this.feedbackTemplateID = feedbackTemplateID;
        this.buttons = new ArrayList<LinearLayout>();
    }

    public ArrayList<LinearLayout> getButtons() {
        return buttons;
    }

    /**
     * After replacement, later addButton calls append to the new list.
     */
    public void setButtons(ArrayList<LinearLayout> buttons) {
        this.buttons = buttons;
    }

    public int getFeedbackTemplateID() {
        return feedbackTemplateID;
    }

    public void setFeedbackTemplateID(int feedbackTemplateID) {
        this.feedbackTemplateID = feedbackTemplateID;
    }

    public void addButton(LinearLayout button)
    {
        this.buttons.add(button);
    }
}
