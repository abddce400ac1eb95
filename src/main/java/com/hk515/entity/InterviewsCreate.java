/*
 * Collects the fields of a micro-interview being created: title, content, prompt text, two pairs
 * of start and end times, a scope code with a text scope, and a state code. Fields start null or 0
 * and have plain accessors.
 */
package com.hk515.entity;

/** A micro-interview being created. */
public class InterviewsCreate {
	private String Title;
	private String Content;
	private String PromptContent;
	/**
	 * StartTime and StartTimePick, and likewise EndTime and EndTimePick, are separate strings; no
	 * setter copies one into the other.
	 */
	private String StartTime;
	private String EndTime;
	private String StartTimePick;
	private String EndTimePick;
	/**
	 * Scope is an int code, while MinSocpe is text; they are set separately.
	 */
	private int Scope;
	private String MinSocpe;
	private int State;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getPromptContent() {
		return PromptContent;
	}

	public void setPromptContent(String promptContent) {
		this.PromptContent = promptContent;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	public String getStartTimePick() {
		return StartTimePick;
	}

	public void setStartTimePick(String startTimePick) {
		this.StartTimePick = startTimePick;
	}

	public String getEndTimePick() {
		return EndTimePick;
	}

	public void setEndTimePick(String endTimePick) {
		this.EndTimePick = endTimePick;
	}

	public int getScope() {
		return Scope;
	}

	public void setScope(int scope) {
		this.Scope = scope;
	}

	public String getMinSocpe() {
		return MinSocpe;
	}

	public void setMinSocpe(String minSocpe) {
		this.MinSocpe = minSocpe;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		this.State = state;
	}
}
