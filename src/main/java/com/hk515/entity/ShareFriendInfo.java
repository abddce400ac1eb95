/*
 * Extends BaseFriendInfo with who shared, the share target type, a group count and a room role.
 */
package com.hk515.entity;

public class ShareFriendInfo extends BaseFriendInfo
{
	private String ShareChatId   	   = ""; //分享的人chatId
	/**
	 * Starts at -1 and is stored as given; no set of valid type codes is checked here.
	 */
	private int  ShareObject  		   = -1; // 分享对象类型
	private int  ShareGroupCount 	   = 0;
	/**
	 * Starts at 0 here, whereas the roomRole field in RoomInvitation starts at 4.
	 */
	private int  roomRole       = 0;  //聊天室角色

	public String getShareChatId()
	{
		return ShareChatId;
	}
	public void setShareChatId(String shareChatId)
	{
		ShareChatId = shareChatId;
	}
	public int getShareObject()
	{
		return ShareObject;
	}
	public void setShareObject(int shareObject)
	{
		ShareObject = shareObject;
	}
	
	public int getShareGroupCount()
	{
		return ShareGroupCount;
	}
	public void setShareGroupCount(int shareGroupCount)
	{
		ShareGroupCount = shareGroupCount;
	}
	public int getRoomRole()
	{
		return roomRole;
	}
	public void setRoomRole(int roomRole)
	{
		this.roomRole = roomRole;
	}
	
	
}
