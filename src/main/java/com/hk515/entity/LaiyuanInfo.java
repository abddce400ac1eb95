package com.hk515.entity;

/** A row of the points history (SetjifenlaiyuanAct, read by Gson). */
public class LaiyuanInfo {
	private String Score;
	private String CreateDate;
	private String Source;

	public String getScore() {
		return Score;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getSource() {
		return Source;
	}
}
