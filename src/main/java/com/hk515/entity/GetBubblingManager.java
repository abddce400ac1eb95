/*
 * Groups unread counts for several sections and a new-version flag into one object. Each value is
 * read and written only through its getter and setter.
 */
package com.hk515.entity;

/**
 * 功能： 将未读值统一起来成为一个实体类
 *     QuestionNotCount: 问诊
 *     PriLetCircleNotCount：私信圈
 *     MicrointerviewNotCount：微访谈
 *     BusinessInfoNotCount：商务洽谈
 */
public class GetBubblingManager {

	/**
	 * Counts start at 0 and are stored as given, with no checks for negative values.
	 */
	private int MicrointerviewNotCount;
	private int PriLetCircleNotCount;
	private int QuestionNotCount;
	private int BusinessInfoNotCount;
	/**
	 * NoticeNotCount and SeekingAttentionNotCount are held the same way as the four counts listed
	 * above.
	 */
	private int NoticeNotCount;
	private int SeekingAttentionNotCount;
		
	
	public int getMicrointerviewNotCount() {
		return MicrointerviewNotCount;
	}
	public void setMicrointerviewNotCount(int microinterviewNotCount) {
		MicrointerviewNotCount = microinterviewNotCount;
	}
	public int getPriLetCircleNotCount() {
		return PriLetCircleNotCount;
	}
	public void setPriLetCircleNotCount(int priLetCircleNotCount) {
		PriLetCircleNotCount = priLetCircleNotCount;
	}
	public int getQuestionNotCount() {
		return QuestionNotCount;
	}
	public void setQuestionNotCount(int questionNotCount) {
		QuestionNotCount = questionNotCount;
	}
	public int getBusinessInfoNotCount() {
		return BusinessInfoNotCount;
	}
	public void setBusinessInfoNotCount(int businessInfoNotCount) {
		BusinessInfoNotCount = businessInfoNotCount;
	}
	public int getNoticeNotCount() {
		return NoticeNotCount;
	}
	public void setNoticeNotCount(int noticeNotCount) {
		NoticeNotCount = noticeNotCount;
	}
	public int getSeekingAttentionNotCount() {
		return SeekingAttentionNotCount;
	}
	public void setSeekingAttentionNotCount(int seekingAttentionNotCount) {
		SeekingAttentionNotCount = seekingAttentionNotCount;
	}
	public boolean isIsNewVer() {
		return IsNewVer;
	}
	public void setIsNewVer(boolean isNewVer) {
		IsNewVer = isNewVer;
	}
	/**
	 * Declared after its accessors, which Java allows for fields; it starts as false until
	 * setIsNewVer is called.
	 */
	private boolean IsNewVer;
	
	
	
	
}
