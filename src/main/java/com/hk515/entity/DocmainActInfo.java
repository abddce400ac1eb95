/*
 * Holds one followed-user summary: follow state, user id and name, a concern count, two name
 * strings, picture path and user type. The fields are public and mirrored by getters and setters.
 */
package com.hk515.entity;

/**
 * 功能： 关注实体类
 * 详细描述 DocmainActInfo
 */
public class DocmainActInfo {
	 public int FocusOnState;
     public int UserID;
     public String  UserName;
     /**
      * ConcernCount starts at 0 and is stored as given, with no lower bound checked.
      */
     public int ConcernCount;
	 public String ReName;
     public String TypeName; 
     public String PicPath; 
     public int UserType; 	 
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public int getConcernCount() {
		return ConcernCount;
	}
	public void setConcernCount(int concernCount) {
		ConcernCount = concernCount;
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
	public String getPicPath() {
		return PicPath;
	}
	public void setPicPath(String picPath) {
		PicPath = picPath;
	}
	public int getFocusOnState() {
		return FocusOnState;
	}
	public void setFocusOnState(int focusOnState) {
		FocusOnState = focusOnState;
	}
}
