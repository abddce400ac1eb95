/*
 * Holds the introduction of a micro-interview. It keeps the doctor's id and two name fields, a
 * face picture, a title, content, a type name, date text, and a state code with its state text.
 * All are plain fields that start null or 0.
 */
package com.hk515.entity;

/** The introduction of a micro-interview. */
public class InterviewsIntroduce {
	private int DoctorUserID;
	private String DoctorName;
	/**
	 * DoctorName and ReName are kept as separate strings, each with its own setter.
	 */
	private String ReName;
	private String Face;
	private String Title;
	private String Content;
	private String TypeName;
	private String DateInfo;
	/**
	 * The numeric State and the text StateInfo are set independently, and nothing here keeps them
	 * in agreement.
	 */
	private int State;
	private String StateInfo;

	public int getDoctorUserID() {
		return DoctorUserID;
	}

	public void setDoctorUserID(int doctorUserID) {
		this.DoctorUserID = doctorUserID;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		this.DoctorName = doctorName;
	}

	public String getReName() {
		return ReName;
	}

	public void setReName(String reName) {
		this.ReName = reName;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		this.Face = face;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	public String getDateInfo() {
		return DateInfo;
	}

	public void setDateInfo(String dateInfo) {
		this.DateInfo = dateInfo;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		this.State = state;
	}

	public String getStateInfo() {
		return StateInfo;
	}

	public void setStateInfo(String stateInfo) {
		this.StateInfo = stateInfo;
	}
}
