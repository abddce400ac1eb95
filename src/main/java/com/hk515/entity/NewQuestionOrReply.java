/*
 * Data holder for one entry with its own id, two user ids, a face string, two image paths, a
 * creation date string, text content, three int codes and a boolean flag, all private and reached
 * only through getters and setters.
 */
package com.hk515.entity;

public class NewQuestionOrReply {
     private int ID;
     private int userID;
     private int doctocUserID;
     private String face;
     private String maxPath;
     private String minPath;
     /**
      * The date is plain text, stored and returned unchanged.
      */
     private String createDate;
     private String content;
     /**
      * qtype, userTypeID and sex are raw int codes with no range check, so any value, including
      * the default 0, is stored as given.
      */
     private int qtype;
     private int userTypeID;
     /**
      * This is a primitive boolean, so it defaults to false. Its getter is named isIsQuestion and
      * its setter setIsQuestion, so bean introspection pairs them as one property, isQuestion.
      */
     private boolean IsQuestion;
     private int sex;
     
     
     
	public boolean isIsQuestion() {
		return IsQuestion;
	}
	public void setIsQuestion(boolean isQuestion) {
		IsQuestion = isQuestion;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	public int getDoctocUserID() {
		return doctocUserID;
	}
	public void setDoctocUserID(int doctocUserID) {
		this.doctocUserID = doctocUserID;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getMaxPath() {
		return maxPath;
	}
	public void setMaxPath(String maxPath) {
		this.maxPath = maxPath;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getMinPath() {
		return minPath;
	}
	public void setMinPath(String minPath) {
		this.minPath = minPath;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getQtype() {
		return qtype;
	}
	public void setQtype(int qtype) {
		this.qtype = qtype;
	}
	public int getUserTypeID() {
		return userTypeID;
	}
	public void setUserTypeID(int userTypeID) {
		this.userTypeID = userTypeID;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
     
}
