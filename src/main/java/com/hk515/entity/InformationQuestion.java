/*
 * Bean for one question: its id, text, business info id, type code and the list of
 * InformationAnswer options.
 */
package com.hk515.entity;

import java.util.List;

public class InformationQuestion {

	private long id;

	private String questionsContent;

	/**
	 * The getter and setter pass this list by reference, so changes a caller makes show through
	 * here; it stays null until set.
	 */
	private List<InformationAnswer> informationAnswerInfo;

	private int businessInfoID;

	private int questionType; // 0单选 1 多选 2文本

    public InformationQuestion(){}

	public int getBusinessInfoID() {
		return businessInfoID;
	}

	public void setBusinessInfoID(int businessInfoID) {
		this.businessInfoID = businessInfoID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQuestionsContent() {
		return questionsContent;
	}

	public void setQuestionsContent(String questionsContent) {
		this.questionsContent = questionsContent;
	}

	public List<InformationAnswer> getInformationAnswerInfo() {
		return informationAnswerInfo;
	}

	public void setInformationAnswerInfo(List<InformationAnswer> informationAnswerInfo) {
		this.informationAnswerInfo = informationAnswerInfo;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

}
