/*
 * Bean for one answer option: its own id, the id of the question it belongs to, and its text.
 */
package com.hk515.entity;

public class InformationAnswer {

	private long answerID;

	private long bIQuestionID;

	private String answer;

    public InformationAnswer(){}

	public long getAnswerID() {
		return answerID;
	}

	public void setAnswerID(long answerID) {
		this.answerID = answerID;
	}

	public long getbIQuestionID() {
		return bIQuestionID;
	}

	public void setbIQuestionID(long bIQuestionID) {
		this.bIQuestionID = bIQuestionID;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
