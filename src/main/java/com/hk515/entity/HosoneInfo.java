/*
 * Holds one home-page list entry: channel, column and type codes, list picture, author id, name
 * and picture, content and short content, a creation date, a content id, a small picture, a title
 * and a comment count. The fields are public and mirrored by getters and setters, with no
 * conversion or validation in either.
 */
package com.hk515.entity;

/**
 * 功能： 医院首页
 */
public class HosoneInfo {
    /**
     * ChannelType, ColumnType and PridedType are bare int codes whose values are not defined in
     * this class.
     */
    public int ChannelType;
    public int ColumnType;    
    public int PridedType;
    public String  ListPic;
    public int UserType;    
    /**
     * CommunityContent and ShortContent are stored separately; neither is cut from the other here.
     */
    public String CommunityContent;
    public int Source;
    public int UserID;
    public String UserName;
    public String PicPath; 
    public String ShortContent;
    /**
     * The field and its getCeateDate and setCeateDate accessors share this spelling. The date
     * stays a string as supplied.
     */
    public String CeateDate;
    /**
     * MedicineContentId is an int that starts at 0 until it is set.
     */
    public int MedicineContentId;
    /**
     * SmallPicPath, PicPath and ListPic are three independent image paths, each possibly null.
     */
    public String SmallPicPath;
	public String Title;
    /**
     * CommentCount is stored as given, with no lower bound checked.
     */
    public int CommentCount;    
	
	public int getChannelType() {
		return ChannelType;
	}
	public void setChannelType(int channelType) {
		ChannelType = channelType;
	}
	public int getColumnType() {
		return ColumnType;
	}
	public void setColumnType(int columnType) {
		ColumnType = columnType;
	}
	public int getPridedType() {
		return PridedType;
	}
	public void setPridedType(int pridedType) {
		PridedType = pridedType;
	}
	public String getListPic() {
		return ListPic;
	}
	public void setListPic(String listPic) {
		ListPic = listPic;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public String getCommunityContent() {
		return CommunityContent;
	}
	public void setCommunityContent(String communityContent) {
		CommunityContent = communityContent;
	}
	public int getSource() {
		return Source;
	}
	public void setSource(int source) {
		Source = source;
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
	public String getShortContent() {
		return ShortContent;
	}
	public void setShortContent(String shortContent) {
		ShortContent = shortContent;
	}
	public String getCeateDate() {
		return CeateDate;
	}
	public void setCeateDate(String ceateDate) {
		CeateDate = ceateDate;
	}
	public int getMedicineContentId() {
		return MedicineContentId;
	}
	public void setMedicineContentId(int medicineContentId) {
		MedicineContentId = medicineContentId;
	}
	public String getSmallPicPath() {
		return SmallPicPath;
	}
	public void setSmallPicPath(String smallPicPath) {
		SmallPicPath = smallPicPath;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public int getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}
	
	
}
