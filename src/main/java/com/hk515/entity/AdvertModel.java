/*
 * Plain bean for an advert: a content id, a large and a small image, a module type, a preview URL,
 * and comment and collection flags, each read and written through a getter and setter pair.
 */
package com.hk515.entity;

/**
 * 广告模型
 */
public class AdvertModel {

	private long contentId;
	/**
	 * 大图广告图片
	 */
	private String advertMaxImage;

	/**
	 * 小图广告图片
	 */
	private String advertMinImage;

	/**
	 * 广告模块类型，（资讯、讲座、会议）
	 */
	private int moudleType;
	/**
	 * 预览文件地址
	 * */
	private String previewUrl;

	/**
	 * These flags are accessed through isComment/setComment and isCollection/setCollection; the
	 * setters drop the is prefix.
	 */
	private boolean isComment;
	private boolean isCollection;

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public String getAdvertMaxImage() {
		return advertMaxImage;
	}

	public void setAdvertMaxImage(String advertMaxImage) {
		this.advertMaxImage = advertMaxImage;
	}

	public String getAdvertMinImage() {
		return advertMinImage;
	}

	public void setAdvertMinImage(String advertMinImage) {
		this.advertMinImage = advertMinImage;
	}

	public int getMoudleType() {
		return moudleType;
	}

	public void setMoudleType(int moudleType) {
		this.moudleType = moudleType;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public boolean isComment() {
		return isComment;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

}
