/*
 * Serializable bean that pairs a date string kept for saving with a short one kept for display,
 * plus the related meeting ids held in one string.
 */
package com.hk515.entity;

import java.io.Serializable;

public class MeetingDateModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 大日期，用作保存
	 */
	private String LongDate;
	/**
	 * 小日期，用作显示
	 */
	private String ShortDate;

	/**
	 * 关联的id集合
	 */
	private String meetingId;

	public MeetingDateModel() {

	}

	public String getLongDate() {
		return LongDate;
	}

	public void setLongDate(String longDate) {
		LongDate = longDate;
	}

	public String getShortDate() {
		return ShortDate;
	}

	public void setShortDate(String shortDate) {
		ShortDate = shortDate;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}
}
