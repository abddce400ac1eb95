/*
 * Records, for a patient, whether the other user is a friend and what that user's chat id is. The
 * constructor sets isFriend false and the chat id to "", so a new instance never holds null.
 */
package com.hk515.entity;

/**
 * 病人用的 对方是否是朋友
 */
public class DoctorChatInfo
{
	/**
	 * 用于控制“是否是好友”
	 */
	private boolean isFriend;
	/**
	 * 对方环信id
	 */
	private String oppositeChatId;

	public DoctorChatInfo()
	{
		this.isFriend = false;
		this.oppositeChatId = "";
	}

	public boolean isFriend()
	{
		return isFriend;
	}

	public void setIsFriend(boolean isFriend)
	{
		this.isFriend = isFriend;
	}

	public String getOppositeChatId()
	{
		return oppositeChatId;
	}

	public void setOppositeChatId(String oppositeChatId)
	{
		this.oppositeChatId = oppositeChatId;
	}
}
