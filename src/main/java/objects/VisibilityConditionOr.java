/*
 * Holds one question ID and answer ID pair, built directly from two ints or read from a SOAP
 * object.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class VisibilityConditionOr {

	private int QuestionID;
	private int AnswerID;
	
	public VisibilityConditionOr(int questionID, int answerID) {
		
		QuestionID = questionID;
		AnswerID = answerID;
	}
	
	public VisibilityConditionOr(SoapObject soap) {
		// An absent AnswerID or QuestionID defaults to 0, while a present non-numeric value makes
		// parseInt throw NumberFormatException out of the constructor.
		AnswerID = Integer.parseInt(soap.hasProperty("AnswerID") ? soap.getProperty("AnswerID").toString() : "0");
		QuestionID = Integer.parseInt(soap.hasProperty("QuestionID") ? soap.getProperty("QuestionID").toString() : "0");
	}

	public int getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(int questionID) {
		QuestionID = questionID;
	}

	public int getAnswerID() {
		return AnswerID;
	}

	public void setAnswerID(int answerID) {
		AnswerID = answerID;
	}	
}
