/*
 * Holds the reply to a micro-interview question. It keeps the reply id, the replier's id, name and
 * face picture, the text, a small and a large picture and a date. Ints start at 0 and strings at
 * null until set.
 */
package com.hk515.entity;

/** The reply to a micro-interview question. */
public class InterviewsReply {
	private int ReplyID;
	private int ReplyUserID;
	private String ReplyName;
	private String ReplyFace;
	private String ReplyContent;
	/**
	 * Two picture addresses: a small one and a large one, each set on its own.
	 */
	private String ReplyMinPic;
	private String ReplyMaxPic;
	private String ReplyDate;

	public int getReplyID() {
		return ReplyID;
	}

	public void setReplyID(int replyID) {
		this.ReplyID = replyID;
	}

	public int getReplyUserID() {
		return ReplyUserID;
	}

	public void setReplyUserID(int replyUserID) {
		this.ReplyUserID = replyUserID;
	}

	public String getReplyName() {
		return ReplyName;
	}

	public void setReplyName(String replyName) {
		this.ReplyName = replyName;
	}

	public String getReplyFace() {
		return ReplyFace;
	}

	public void setReplyFace(String replyFace) {
		this.ReplyFace = replyFace;
	}

	public String getReplyContent() {
		return ReplyContent;
	}

	public void setReplyContent(String replyContent) {
		this.ReplyContent = replyContent;
	}

	public String getReplyMinPic() {
		return ReplyMinPic;
	}

	public void setReplyMinPic(String replyMinPic) {
		this.ReplyMinPic = replyMinPic;
	}

	public String getReplyMaxPic() {
		return ReplyMaxPic;
	}

	public void setReplyMaxPic(String replyMaxPic) {
		this.ReplyMaxPic = replyMaxPic;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(String replyDate) {
		this.ReplyDate = replyDate;
	}
}
