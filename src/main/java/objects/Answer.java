/*
 * Holds one answer option, built either from four explicit values or from a ksoap2 SoapObject
 * whose named properties are read one at a time; the other methods are plain getters and setters
 * over the four fields.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class Answer {

	private int AnswerID;
	private int SortOrder;
	private String AnswerText;
	private int AnswerValue;
	
	public Answer(int AnswerID, int SortOrder, String AnswerText, int AnswerValue)
	{
		this.AnswerID = AnswerID;
		this.SortOrder = SortOrder;
		this.AnswerText = AnswerText;
		this.AnswerValue = AnswerValue;
	}
	/**
	 * A missing property falls back to "0" for the three numeric fields and "" for the text, so an
	 * absent field gives 0 rather than an error; present but non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public Answer(SoapObject obj)
	{
		String tmp;
		tmp = obj.hasProperty("AnswerID") ? obj.getProperty("AnswerID").toString() : "0";
		AnswerID = Integer.parseInt(tmp);
		tmp = obj.hasProperty("SortOrder") ? obj.getProperty("SortOrder").toString() : "0";
		SortOrder = Integer.parseInt(tmp);
		AnswerText = obj.hasProperty("AnswerText") ? obj.getProperty("AnswerText").toString() : "";
		tmp = obj.hasProperty("AnswerValue") ? obj.getProperty("AnswerValue").toString() : "0";
		AnswerValue = Integer.parseInt(tmp);
	}
	
	public int getAnswerID() {
		return AnswerID;
	}
	public void setAnswerID(int answerID) {
		AnswerID = answerID;
	}
	public int getSortOrder() {
		return SortOrder;
	}
	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}
	public String getAnswerText() {
		return AnswerText;
	}
	public void setAnswerText(String answerText) {
		AnswerText = answerText;
	}
	public int getAnswerValue() {
		return AnswerValue;
	}
	public void setAnswerValue(int answerValue) {
		AnswerValue = answerValue;
	}
	
	
}
