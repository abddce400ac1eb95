/*
 * Holds one list entry with a title, a face string, a date string, text content, an int content
 * type, two picture paths, a media path, a length string and an unread count. Its fields are
 * public and also have plain getters and setters.
 */
package com.hk515.entity;

public class SiximainInfo {
 public int ID; 
 /**
  * This is an int, so an entry that was never given a count reads as 0; its accessors sit at the
  * end of the class.
  */
 public int NotReadCount;
 public String TitleName; 
public String Face;
/**
 * CircleOrletter and ContentType are bare int codes with no check on their values.
 */
public int CircleOrletter; 
public String CreateDate;
public String Content;
public int ContentType;
public String MinPathPic;
public String MaxPathPic;
public String MediaPath;
/**
 * The length is stored as a String, so any arithmetic on it needs parsing by the caller.
 */
public String LenTime;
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
public String getCreateDate() {
	return CreateDate;
}
public void setCreateDate(String createDate) {
	CreateDate = createDate;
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
public int getNotReadCount() {
	return NotReadCount;
}
public void setNotReadCount(int notReadCount) {
	NotReadCount = notReadCount;
}
 
 
}
