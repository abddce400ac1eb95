/*
 * Holds one question-and-reply record: two int type codes, the asking user's and the doctor's IDs,
 * question and reply text with their dates, sex, names and image URLs. Every field is private and
 * reached only through its getter and setter. Fields start as 0 or null until a setter is called,
 * and no setter validates or converts its input.
 */
package com.hk515.entity;

/**
 * 功能： 医生中心实体类
 */
public class DoccentertwInfo {

 

	 /**
	  * Qtype and Rtype are plain ints stored without range checks.
	  */
	 private int Qtype;

	 private int Rtype;

	 private int UserID;

	 private int DoctorUserID;

	 /**
	  * Dates are kept as strings exactly as supplied; nothing here parses or orders them.
	  */
	 private String QuestionDate;
	
     private String QuestionContent;

     private String ReplyContent;

     private String ReplyDate;

     /**
      * Sex is a bare int code; no values are defined in this class.
      */
     private int Sex;

     private String RealName;

     private String DoctorName;

     /**
      * Small and large image URLs for the question side; each is set on its own and can be null
      * independently.
      */
     private String  SmallImageUrl;

     private String LargeImageUrl;

     /**
      * The reply keeps its own small and large URLs, separate from the question's pair.
      */
     private String ReplySmallImageUrl;

     private String ReplyLargeImageUrl;
     /**
      * DoctorIconUrl is separate from both URL pairs.
      */
     private String DoctorIconUrl;
     

	public String getQuestionDate() {
		return QuestionDate;
	}

	public void setQuestionDate(String questionDate) {
		QuestionDate = questionDate;
	}

	public int getQtype() {
		return Qtype;
	}

	public void setQtype(int qtype) {
		Qtype = qtype;
	}

	public int getRtype() {
		return Rtype;
	}

	public void setRtype(int rtype) {
		Rtype = rtype;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getDoctorUserID() {
		return DoctorUserID;
	}

	public void setDoctorUserID(int doctorUserID) {
		DoctorUserID = doctorUserID;
	}

	public String getQuestionContent() {
		return QuestionContent;
	}

	public void setQuestionContent(String questionContent) {
		QuestionContent = questionContent;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(String replyDate) {
		ReplyDate = replyDate;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}

	public String getSmallImageUrl() {
		return SmallImageUrl;
	}

	public void setSmallImageUrl(String smallImageUrl) {
		SmallImageUrl = smallImageUrl;
	}

	public String getLargeImageUrl() {
		return LargeImageUrl;
	}

	public void setLargeImageUrl(String largeImageUrl) {
		LargeImageUrl = largeImageUrl;
	}

	public String getReplySmallImageUrl() {
		return ReplySmallImageUrl;
	}

	public void setReplySmallImageUrl(String replySmallImageUrl) {
		ReplySmallImageUrl = replySmallImageUrl;
	}

	public String getReplyLargeImageUrl() {
		return ReplyLargeImageUrl;
	}

	public void setReplyLargeImageUrl(String replyLargeImageUrl) {
		ReplyLargeImageUrl = replyLargeImageUrl;
	}

	public String getDoctorIconUrl() {
		return DoctorIconUrl;
	}

	public void setDoctorIconUrl(String doctorIconUrl) {
		DoctorIconUrl = doctorIconUrl;
	}     
	 
     


	   
	   
}
