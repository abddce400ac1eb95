/*
 * Serializable record of a category with an id, a channel type, a medicine type id, a title and a
 * URL, plus a toString that writes three of these as JSON-like text.
 */
package com.hk515.entity;

import java.io.Serializable;

public class MedicineCommunityCategory implements Serializable{
	private int ID;
	private int ChannelType;
	private int MedicineTypeId;
	private String Title;
	private String NoteUrl; //栏目对应的网址
	
	
	public String getNoteUrl() {
		return NoteUrl;
	}



	public void setNoteUrl(String noteUrl) {
		NoteUrl = noteUrl;
	}



	public int getID() {
		return ID;
	}



	public void setID(int iD) {
		ID = iD;
	}



	public int getChannelType() {
		return ChannelType;
	}



	public void setChannelType(int channelType) {
		ChannelType = channelType;
	}



	public int getMedicineTypeId() {
		return MedicineTypeId;
	}



	public void setMedicineTypeId(int medicineTypeId) {
		MedicineTypeId = medicineTypeId;
	}



	public String getTitle() {
		return Title;
	}



	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * 重写toString方法，拼接为类JSON格式的字符串
	 */
	@Override
	public String toString() {
		// Only ChannelType, Title and MedicineTypeId are written, and Title goes in without quotes
		// or escaping. For example, ChannelType 2, Title abc and MedicineTypeId 5 give
		// {"ChannelType":2,"Title":abc,"MedicineTypeId":5}, and a null Title appears as null.
		String str = "{" + "\"ChannelType\":" + ChannelType + ","
				+ "\"Title\":"
				+ Title + "," + "\"MedicineTypeId\":" + MedicineTypeId + "}";
		return str;
	}
	
	
	
}
