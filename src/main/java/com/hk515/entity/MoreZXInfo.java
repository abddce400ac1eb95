/*
 * Mutable data holder whose fields are all public, so callers can read or write them directly as
 * well as through the matching getters and setters, which add no logic of their own.
 */
package com.hk515.entity;

public class MoreZXInfo {
	public int Id;
	public String MinPic;
	public String MaxPic;
	public String Title;
	public String Content;
	/**
	 * The date is kept as a String and never parsed, so it keeps whatever format the setter was
	 * given.
	 */
	public String CreateDate;
	public int Integral;
	public int PridedType;
	/**
	 * State and Btnflag are boxed Booleans, so they start as null rather than false, and unboxing
	 * one that was never set throws NullPointerException; the int flags start at 0.
	 */
	public Boolean State;
	public int IsObtainState;
	public int IsGuestGet;
	public int IsCollection;
	public int IsQuestionType;
	public Boolean Btnflag;
	
	

	/**
	 * Fields start with a capital letter while the accessors follow bean naming, so bean-based
	 * tools see properties such as id and title, while direct field access uses Id and Title.
	 */
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getMinPic() {
		return MinPic;
	}

	public void setMinPic(String minPic) {
		MinPic = minPic;
	}

	public String getMaxPic() {
		return MaxPic;
	}

	public void setMaxPic(String maxPic) {
		MaxPic = maxPic;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getIntegral() {
		return Integral;
	}

	public void setIntegral(int integral) {
		Integral = integral;
	}

	public int getPridedType() {
		return PridedType;
	}

	public void setPridedType(int pridedType) {
		PridedType = pridedType;
	}

	public Boolean getState() {
		return State;
	}

	public void setState(Boolean state) {
		State = state;
	}

	public int getIsObtainState() {
		return IsObtainState;
	}

	public void setIsObtainState(int isObtainState) {
		IsObtainState = isObtainState;
	}

	public int getIsGuestGet() {
		return IsGuestGet;
	}

	public void setIsGuestGet(int isGuestGet) {
		IsGuestGet = isGuestGet;
	}

	public int getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	public int getIsQuestionType() {
		return IsQuestionType;
	}

	public void setIsQuestionType(int isQuestionType) {
		IsQuestionType = isQuestionType;
	}

	public Boolean getBtnflag() {
		return Btnflag;
	}

	public void setBtnflag(Boolean btnflag) {
		Btnflag = btnflag;
	}
	
	
	
	
}
