package com.hk515.entity;

/** A collected item of the settings' collection list (SetscAct, read by Gson). */
public class SCInfo {
	private String Title;

	public String getTitle() {
		return Title;
	}
}
