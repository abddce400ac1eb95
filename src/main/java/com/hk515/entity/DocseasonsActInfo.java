package com.hk515.entity;

/** A doctor of the doctor circle's recommendation list (DocseasonaAct, read by Gson: fields as the server names them). */
public class DocseasonsActInfo {
	private int UserID;
	private String UserName;
	private String InviteContent;
	private String PicPath;

	public int getUserID() {
		return UserID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getInviteContent() {
		return InviteContent;
	}

	public String getPicPath() {
		return PicPath;
	}
}
