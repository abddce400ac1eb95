/*
 * Holds three separate int counts with a plain getter and setter for each; every count starts at
 * zero until its setter runs, and no setter checks for negative values.
 */
package com.hk515.entity;

public class InterviewsReturnCount {
	private int questionCount;//全部人问题数量
	private int myQuestionCount;//我的问题数量
	private int replyQuestionCount;//对我回复数量
	public int getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}
	public int getMyQuestionCount() {
		return myQuestionCount;
	}
	public void setMyQuestionCount(int myQuestionCount) {
		this.myQuestionCount = myQuestionCount;
	}
	public int getReplyQuestionCount() {
		return replyQuestionCount;
	}
	public void setReplyQuestionCount(int replyQuestionCount) {
		this.replyQuestionCount = replyQuestionCount;
	}
}
