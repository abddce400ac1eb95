package com.hk515.entity;

/**
 * Holds one notice with a public int id, content text, an int state, a send time string and a
 * name, each also reachable through a plain getter and setter.
 */
public class TonggaoInfo {
  public int NoticeID;
 public String Content;
 /**
  * State is a raw int code that starts at 0 and is stored without any range check.
  */
 public int State;
 public String SendTime;
 public String NoticeName ;
public int getNoticeID() {
	return NoticeID;
}
public void setNoticeID(int noticeID) {
	NoticeID = noticeID;
}
public String getContent() {
	return Content;
}
public void setContent(String content) {
	Content = content;
}
public String getNoticeName() {
	return NoticeName;
}
public void setNoticeName(String noticeName) {
	NoticeName = noticeName;
}
public int getState() {
	return State;
}
public void setState(int state) {
	State = state;
}
public String getSendTime() {
	return SendTime;
}
public void setSendTime(String sendTime) {
	SendTime = sendTime;
}
 
}
