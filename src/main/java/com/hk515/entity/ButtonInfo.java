package com.hk515.entity;

/** A complaint type of the settings' idea screen (SetideaAct, read by Gson). */
public class ButtonInfo {
	private int TypeID;
	private String Name;

	public int getTypeID() {
		return TypeID;
	}

	public String getName() {
		return Name;
	}
}
