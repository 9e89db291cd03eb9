package objects;

import org.ksoap2.serialization.SoapObject;

/**
 * A form or profile question with its answer options and the conditions that make it visible.
 */
public class Question {

	public enum QuestionTypes
	{
		Date,
		SingleChoiceManyOptions,
		SingleChoiceFewOptions,
		Numeric
	}

	private int QuestionID;
	private int OptionID;
	private String QuestionText;
	private QuestionTypes QuestionType;
	private boolean Mandatory;
	private String MeasurementUnit;
	private Answer[] AnswerOptions;
	private VisibilityConditionOr[] VisibilityConditions;

	/**
	 * Missing IDs default to 0 and missing texts to "". Non-numeric IDs throw
	 * NumberFormatException. Mandatory is true only for the exact text "true". A missing or
	 * unrecognised QuestionType leaves the type null. Missing AnswerOptions or
	 * VisibilityConditions give empty arrays, never null.
	 */
	public Question(SoapObject obj)
	{
		String tmp;
		tmp = obj.hasProperty("QuestionID") ? obj.getProperty("QuestionID").toString() : "0";
		QuestionID = Integer.parseInt(tmp);
		tmp = obj.hasProperty("OptionID") ? obj.getProperty("OptionID").toString() : "0";
		OptionID = Integer.parseInt(tmp);
		QuestionText = obj.hasProperty("QuestionText") ? obj.getProperty("QuestionText").toString() : "";
		// Matching is case-sensitive.
		tmp = obj.hasProperty("QuestionType") ? obj.getProperty("QuestionType").toString() : "";
		if (tmp.equals("Date"))
			QuestionType = QuestionTypes.Date;
		else if (tmp.equals("SingleChoiceManyOptions"))
			QuestionType = QuestionTypes.SingleChoiceManyOptions;
		else if (tmp.equals("SingleChoiceFewOptions"))
			QuestionType = QuestionTypes.SingleChoiceFewOptions;
		else if (tmp.equals("Numeric"))
			QuestionType = QuestionTypes.Numeric;
		Mandatory = obj.hasProperty("Mandatory") && obj.getProperty("Mandatory").toString().equals("true");
		MeasurementUnit = obj.hasProperty("MeasurementUnit") ? obj.getProperty("MeasurementUnit").toString() : "";

		// One entry per child. A child that is not a SoapObject throws ClassCastException.
		SoapObject items = (SoapObject) (obj.hasProperty("AnswerOptions") ? obj.getProperty("AnswerOptions") : null);
		if (items != null) {
			AnswerOptions = new Answer[items.getPropertyCount()];

			for (int i = 0; i < items.getPropertyCount(); i++) {
				AnswerOptions[i] = new Answer((SoapObject) items.getProperty(i));
			}
		} else {
			AnswerOptions = new Answer[0];
		}

		items = (SoapObject) (obj.hasProperty("VisibilityConditions") ? obj.getProperty("VisibilityConditions") : null);
		if (items != null) {
			VisibilityConditions = new VisibilityConditionOr[items.getPropertyCount()];

			for (int i = 0; i < items.getPropertyCount(); i++) {
				VisibilityConditions[i] = new VisibilityConditionOr((SoapObject) items.getProperty(i));
			}
		} else {
			VisibilityConditions = new VisibilityConditionOr[0];
		}
	}

	public int getQuestionID() {
		return QuestionID;
	}

	public int getOptionID() {
		return OptionID;
	}

	public String getQuestionText() {
		return QuestionText;
	}

	public QuestionTypes getQuestionType() {
		return QuestionType;
	}

	public boolean isMandatory() {
		return Mandatory;
	}

	public String getMeasurementUnit() {
		return MeasurementUnit;
	}

	public Answer[] getAnswerOptions() {
		return AnswerOptions;
	}

	public VisibilityConditionOr[] getVisibilityConditions() {
		return VisibilityConditions;
	}
}
