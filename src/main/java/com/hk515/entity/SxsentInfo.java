/*
 * Holds one sent item with a sender user id, a title name, a face string, a circle-or-letter int,
 * a send time, text content, an int content type, two picture paths, a media path, a recording
 * length and a letter content id. Its fields are public and also exposed through plain getters and
 * setters.
 */
package com.hk515.entity;

public class SxsentInfo {
 public int ID;
 /**
  * The sender id and PrivateLetterContentId add to the media and content fields that SiximainInfo
  * also carries; this class has no unread count.
  */
 public int SendUserId ;
 public String TitleName;				//对方名称
 public String Face;				//头像
 public int CircleOrletter;			//圈子或私信
 /**
  * The send time is a String with no parsing, so ordering by it depends on the format the caller
  * supplied.
  */
 public String CreateDate;				//发送时间
 public String Content;				//文字文件
 public int ContentType;				//文件类型
 public String MinPathPic;			//小图片路径
 public String MaxPathPic;			//大图片路径
 public String MediaPath;			//文件地址
 /**
  * The recording length is text, not a number, so it is null until set and is never checked
  * against the media path.
  */
 public String LenTime;				//录音文件录音时长
 public int PrivateLetterContentId;//私信信件编号     
public int getSendUserId() {
	return SendUserId;
}
public void setSendUserId(int sendUserId) {
	SendUserId = sendUserId;
}
public int getPrivateLetterContentId() {
	return PrivateLetterContentId;
}
public void setPrivateLetterContentId(int privateLetterContentId) {
	PrivateLetterContentId = privateLetterContentId;
}
public String getCreateDate() {
	return CreateDate;
}
public void setCreateDate(String createDate) {
	CreateDate = createDate;
}
public int getID() {
	return ID;
}
public void setID(int iD) {
	ID = iD;
}
public String getTitleName() {
	return TitleName;
}
public void setTitleName(String titleName) {
	TitleName = titleName;
}
public String getFace() {
	return Face;
}
public void setFace(String face) {
	Face = face;
}
public int getCircleOrletter() {
	return CircleOrletter;
}
public void setCircleOrletter(int circleOrletter) {
	CircleOrletter = circleOrletter;
}
public String getContent() {
	return Content;
}
public void setContent(String content) {
	Content = content;
}
public int getContentType() {
	return ContentType;
}
public void setContentType(int contentType) {
	ContentType = contentType;
}
public String getMinPathPic() {
	return MinPathPic;
}
public void setMinPathPic(String minPathPic) {
	MinPathPic = minPathPic;
}
public String getMaxPathPic() {
	return MaxPathPic;
}
public void setMaxPathPic(String maxPathPic) {
	MaxPathPic = maxPathPic;
}
public String getMediaPath() {
	return MediaPath;
}
public void setMediaPath(String mediaPath) {
	MediaPath = mediaPath;
}
public String getLenTime() {
	return LenTime;
}
public void setLenTime(String lenTime) {
	LenTime = lenTime;
}
 
}
