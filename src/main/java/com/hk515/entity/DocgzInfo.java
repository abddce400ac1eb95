/*
 * Holds one followed-user record: sex as both an int and a text, area, follow state, validation
 * flag, user id and name, picture path, user type and two name strings. The fields are public and
 * also exposed through matching getters and setters. Nothing links related fields.
 */
package com.hk515.entity;

/**
 * 功能： 关注实体类
 */

public class DocgzInfo { 	 

     /**
      * Sex and SexInfo are stored independently; setting one does not update the other.
      */
     public int Sex;
     public String SexInfo;
     public String AreaName;
     /**
      * FocusOnState and IsValidation are bare ints that start at 0; their meanings are not defined
      * here.
      */
     public int FocusOnState;
     public int IsValidation;
     public int UserID;
     public String UserName; 
     /**
      * PicPath is kept as a string with no URL handling.
      */
     public String PicPath; 
     public int UserType;   
     public String ReName;
     public String TypeName;
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public String getSexInfo() {
		return SexInfo;
	}
	public void setSexInfo(String sexInfo) {
		SexInfo = sexInfo;
	}
	public String getAreaName() {
		return AreaName;
	}
	public void setAreaName(String areaName) {
		AreaName = areaName;
	}
	public int getFocusOnState() {
		return FocusOnState;
	}
	public void setFocusOnState(int focusOnState) {
		FocusOnState = focusOnState;
	}
	public int getIsValidation() {
		return IsValidation;
	}
	public void setIsValidation(int isValidation) {
		IsValidation = isValidation;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPicPath() {
		return PicPath;
	}
	public void setPicPath(String picPath) {
		PicPath = picPath;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public String getReName() {
		return ReName;
	}
	public void setReName(String reName) {
		ReName = reName;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
     
     
       
	     
}
