package com.hk515.entity;

import java.io.Serializable;

/**
 * 资讯实体类
 * 
 */
public class Information implements Serializable {

	/**
	 * Fixed explicitly for a stable serialized form.
	 */
	private static final long serialVersionUID = 1L;

	/** 资讯标识ID */
	private long Id;

	/** 资讯最小图片 */
	private String minPic;

	/** 资讯最大图片 */
	private String maxPic;

	/** 资讯标题 */
	private String title;

	/** 资讯内容 */
	private String content;

	/** 创建时间 */
	private String createDate;

	/** 采纳积分 */
	private int integral;

	/** 采纳数 */
	private int pridedType;

	/** 采纳状态 */
	private boolean state;
	/**
	 * 是否领取积分
	 */
	private boolean isGetScore;

	/**
	 * 收藏
	 */
	private boolean isCollection;

	private int questionType; // standard普通资讯 (business)商务资讯
	/**
	 * False until set.
	 */
	private boolean isTimeOut;

	/**
	 * 评论总数
	 */
	private int commentCount;

	/**
	 * 分享地址
	 */
	private String shareUrl;

	/**
	 * 是否允许评论
	 */
	private boolean isCommentEnable;

	/**
	 * Starts at 0.
	 */
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Not final, so any code can reassign these values.
	 */
	public static int TYPE_NORMAL = 1;
	public static int TYPE_BUSINESS = 2;

	/**
	 * A new instance starts with integral 0, pridedType 1 and an empty shareUrl. getShareUrl
	 * returns null only after setShareUrl(null). All other strings start as null, and the flags
	 * start false.
	 */
	public Information() {
		integral = 0;
		pridedType = 1;
		shareUrl = "";
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		Id = id;
	}

	/**
	 * @return the minPic
	 */
	public String getMinPic() {
		return minPic;
	}

	/**
	 * @param minPic the minPic to set
	 */
	public void setMinPic(String minPic) {
		this.minPic = minPic;
	}

	/**
	 * @return the maxPic
	 */
	public String getMaxPic() {
		return maxPic;
	}

	/**
	 * @param maxPic the maxPic to set
	 */
	public void setMaxPic(String maxPic) {
		this.maxPic = maxPic;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getPridedType() {
		return pridedType;
	}

	public void setPridedType(int pridedType) {
		this.pridedType = pridedType;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * @return the isGetScore
	 */
	public boolean isGetScore() {
		return isGetScore;
	}

	/**
	 * @param isGetScore the isGetScore to set
	 */
	public void setGetScore(boolean isGetScore) {
		this.isGetScore = isGetScore;
	}

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public boolean isTimeOut() {
		return isTimeOut;
	}

	public void setTimeOut(boolean isTimeOut) {
		this.isTimeOut = isTimeOut;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isCommentEnable() {
		return isCommentEnable;
	}

	public void setCommentEnable(boolean isCommentEnable) {
		this.isCommentEnable = isCommentEnable;
	}

}
