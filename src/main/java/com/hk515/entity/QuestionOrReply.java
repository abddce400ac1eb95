/*
 * Holds one row of the patient service message list. It keeps the user's id, name, sex code and
 * face picture, the text, a small picture, a creation time, a type code and a count. Strings start
 * null and ints 0, and the accessors do no checks.
 */
package com.hk515.entity;

/** A patient question or reply of the patient service message list. */
public class QuestionOrReply {
	private int UserID;
	private String UserName;
	private int Sex;
	private String Face;
	private String Content;
	private String MinPic;
	private String CreateTime;
	/**
	 * Qtype is a plain int. Nothing here maps its values to question or reply.
	 */
	private int Qtype;
	/**
	 * Set per row, independently of the other fields; nothing here totals it across rows.
	 */
	private int PatientServiceNotCount;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		this.Face = face;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getMinPic() {
		return MinPic;
	}

	public void setMinPic(String minPic) {
		this.MinPic = minPic;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		this.CreateTime = createTime;
	}

	public int getQtype() {
		return Qtype;
	}

	public void setQtype(int qtype) {
		this.Qtype = qtype;
	}

	public int getPatientServiceNotCount() {
		return PatientServiceNotCount;
	}

	public void setPatientServiceNotCount(int patientServiceNotCount) {
		this.PatientServiceNotCount = patientServiceNotCount;
	}
}
