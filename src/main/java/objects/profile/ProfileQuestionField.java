/*
 * Links a Question to the ProfileField that displays it and to an answer set string; both
 * constructors start the answer set as null.
 */
package objects.profile;

import objects.Question;

public class ProfileQuestionField {
	Question question;
	ProfileField field;
	String answerSet;
	
	public String getAnswerSet() {
		return answerSet;
	}

	public void setAnswerSet(String answerSet) {
		this.answerSet = answerSet;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public ProfileField getField() {
		return field;
	}

	public void setField(ProfileField field) {
		this.field = field;
	}

	/**
	 * Leaves field null until setField is called, so getField must be null-checked for objects
	 * built this way.
	 */
	public ProfileQuestionField(Question question) {
		super();
		this.question = question;
		this.answerSet = null;
	}
	
	public ProfileQuestionField(Question question, ProfileField field) {
		super();
		this.question = question;
		this.field = field;
		this.answerSet = null;
	}
}
