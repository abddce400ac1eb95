/*
 * Serializable holder of one video's listing data: name, full title, short description, duration,
 * creation date, thumbnail, advertising image, play path, a type code and an id. No field has a
 * default value, so unset Strings read as null and resourecType as 0. Each getter and setter reads
 * or writes one field with no checks, so any formatting or validation must happen where these
 * values are produced or shown.
 */
package com.hk515.entity;

import java.io.Serializable;

public class VideoModel implements Serializable{
	/**
	 * Fixed serialization version; serialized copies stay readable only while this value and the
	 * field layout agree.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Duration kept as text; nothing here parses it into a number.
	 */
	private String timeLength;
	private String videoName;
	private String createDate;
	private String videoShortDescription;
	private String videoFullTitle;
	private String videoThumbnail;
	private String videoPlayPath;
	private String videoAdImageUrl;
	/**
	 * int type code whose values are not defined in this class; its accessors keep the same
	 * spelling, so renaming the field means renaming them too.
	 */
	private int resourecType;
	/**
	 * The id is a String, so it compares by content with equals rather than as a number.
	 */
	private String id;
	
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getVideoShortDescription() {
		return videoShortDescription;
	}
	public void setVideoShortDescription(String videoShortDescription) {
		this.videoShortDescription = videoShortDescription;
	}
	public String getVideoFullTitle() {
		return videoFullTitle;
	}
	public void setVideoFullTitle(String videoFullTitle) {
		this.videoFullTitle = videoFullTitle;
	}
	public String getVideoThumbnail() {
		return videoThumbnail;
	}
	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}
	public String getVideoPlayPath() {
		return videoPlayPath;
	}
	public void setVideoPlayPath(String videoPlayPath) {
		this.videoPlayPath = videoPlayPath;
	}
	public String getVideoAdImageUrl() {
		return videoAdImageUrl;
	}
	public void setVideoAdImageUrl(String videoAdImageUrl) {
		this.videoAdImageUrl = videoAdImageUrl;
	}
	public int getResourecType() {
		return resourecType;
	}
	public void setResourecType(int resourecType) {
		this.resourecType = resourecType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
