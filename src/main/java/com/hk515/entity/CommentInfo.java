/*
 * Holds one comment's data: the topic it belongs to and its type, the author's id, name, icon and
 * title, the text, the time and a status code. IsSelectText is local UI state that defaults to
 * false. Every other field is filled through its setters, so until a setter runs the String fields
 * are null and the int fields are 0.
 */
package com.hk515.entity;

public class CommentInfo {
	 private int Status;
	 private String CommentId;
	 private String TopicId;
	 private int TopicType;
	 private String Content;
	 private String UserId;
	 private String UserName;
	 private String UserIcon;
	 private String UserTitle;
	 private String CommentDateTime;
	 /**
	  * The accessor pair for this flag is isSelectText and setIsSelectText, not the names a bean
	  * tool would derive from the field name.
	  */
	 private boolean IsSelectText=false;
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getCommentId() {
		return CommentId;
	}
	public void setCommentId(String commentId) {
		CommentId = commentId;
	}
	public String getTopicId() {
		return TopicId;
	}
	public void setTopicId(String topicId) {
		TopicId = topicId;
	}
	public int getTopicType() {
		return TopicType;
	}
	public void setTopicType(int topicType) {
		TopicType = topicType;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public String getUserTitle() {
		return UserTitle;
	}
	public void setUserTitle(String userTitle) {
		UserTitle = userTitle;
	}
	public String getCommentDateTime() {
		return CommentDateTime;
	}
	public void setCommentDateTime(String commentDateTime) {
		CommentDateTime = commentDateTime;
	}
	public boolean isSelectText() {
		return IsSelectText;
	}
	public void setIsSelectText(boolean isSelectText) {
		IsSelectText = isSelectText;
	}
}
