/*
 * Holds one question of a micro-interview list. It keeps the asker's id, name, face picture and
 * sex code, the asker's user type, the text, a small and a large picture and a creation time. Any
 * reply sits in a nested InterviewsReply.
 */
package com.hk515.entity;

/** A question of a micro-interview, with its reply. */
public class InterviewsDetailListInfo {
	private int ID;
	private int UserID;
	private String RealName;
	private String Face;
	/**
	 * Sex and QuestionUserTypeID are int codes that default to 0 until set; nothing here maps them
	 * to text.
	 */
	private int Sex;
	private int QuestionUserTypeID;
	private String QuestionContent;
	private String QuestionMinPic;
	private String QuestionMaxPic;
	private String CreateTime;
	/**
	 * Null until setReplyInfo runs, so callers must check it before reading reply fields.
	 */
	private InterviewsReply ReplyInfo;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		this.ID = iD;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		this.RealName = realName;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		this.Face = face;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
	}

	public int getQuestionUserTypeID() {
		return QuestionUserTypeID;
	}

	public void setQuestionUserTypeID(int questionUserTypeID) {
		this.QuestionUserTypeID = questionUserTypeID;
	}

	public String getQuestionContent() {
		return QuestionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.QuestionContent = questionContent;
	}

	public String getQuestionMinPic() {
		return QuestionMinPic;
	}

	public void setQuestionMinPic(String questionMinPic) {
		this.QuestionMinPic = questionMinPic;
	}

	public String getQuestionMaxPic() {
		return QuestionMaxPic;
	}

	public void setQuestionMaxPic(String questionMaxPic) {
		this.QuestionMaxPic = questionMaxPic;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public InterviewsReply getReplyInfo() {
		return ReplyInfo;
	}

	public void setReplyInfo(InterviewsReply replyInfo) {
		this.ReplyInfo = replyInfo;
	}
}
