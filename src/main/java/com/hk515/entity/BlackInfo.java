package com.hk515.entity;

/** A user on the blacklist (settings). */
public class BlackInfo {
	private int UserID;
	private String UserName;
	private String ReName;
	private int UserType;
	private int Sex;
	private String SexInfo;
	private String PicPath;
	private String AreaName;
	private String TypeName;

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

	public String getReName() {
		return ReName;
	}

	public void setReName(String reName) {
		this.ReName = reName;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		this.UserType = userType;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
	}

	public String getSexInfo() {
		return SexInfo;
	}

	public void setSexInfo(String sexInfo) {
		this.SexInfo = sexInfo;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setPicPath(String picPath) {
		this.PicPath = picPath;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}
}
