/*
 * Carries one chat-room invitation: room id, role, chat id, name and avatar, inviter id and name,
 * a timestamp string and a JSON object of members. The single constructor assigns all nine fields,
 * so the field initializers, including roomRole's 4, are always replaced by the constructor's
 * arguments.
 */
package com.hk515.entity;

import org.json.JSONObject;

public class RoomInvitation
{
	private String roomId="";
	//聊天室角色
	private int roomRole=4;
	private String roomChatId="";
	private String roomName="";
	private String roomAvatarUrl="";
	private String invitorId="";
	private String invitorName="";
	private String timeStamp="";
	/**
	 * Stored and returned by reference, and org.json objects are mutable, so changes made through
	 * getMembersJsonOb are seen by every holder of this invitation.
	 */
	private JSONObject membersJsonOb=null;
	
	/**
	 * The parameters are assigned in a different order than they are listed, but each one goes to
	 * its same-named field. No argument is checked, so null ids or a null members object are kept.
	 */
	public RoomInvitation(String roomId, int roomRole, String roomChatId,
			String roomName, String roomAvatarUrl, String invitorId, String invitorName, String timeStamp,
			JSONObject membersJsonOb)
	{
		super();
		this.roomRole = roomRole;
		this.roomId = roomId;
		this.roomChatId = roomChatId;
		this.roomName=roomName;
		this.invitorId = invitorId;
		this.roomAvatarUrl = roomAvatarUrl;
		this.invitorName=invitorName;
		this.timeStamp = timeStamp;
		this.membersJsonOb = membersJsonOb;
	}
	
	
	public int getRoomRole()
	{
		return roomRole;
	}
	public void setRoomRole(int roomRole)
	{
		this.roomRole = roomRole;
	}
	public String getRoomId()
	{
		return roomId;
	}
	public void setRoomId(String roomId)
	{
		this.roomId = roomId;
	}
	public String getRoomChatId()
	{
		return roomChatId;
	}
	public void setRoomChatId(String roomChatId)
	{
		this.roomChatId = roomChatId;
	}
	public String getRoomName()
	{
		return roomName;
	}
	public void setRoomName(String roomName)
	{
		this.roomName = roomName;
	}
	public String getRoomAvatarUrl()
	{
		return roomAvatarUrl;
	}
	public void setRoomAvatarUrl(String roomAvatarUrl)
	{
		this.roomAvatarUrl = roomAvatarUrl;
	}
	public String getInvitorName()
	{
		return invitorName;
	}
	public void setInvitorName(String invitorName)
	{
		this.invitorName = invitorName;
	}
	public String getTimeStamp()
	{
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	public JSONObject getMembersJsonOb()
	{
		return membersJsonOb;
	}
	public void setMembersJsonOb(JSONObject membersJsonOb)
	{
		this.membersJsonOb = membersJsonOb;
	}


	public String getInvitorId() {
		return invitorId;
	}


	public void setInvitorId(String invitorId) {
		this.invitorId = invitorId;
	}
	
	
	
	
}
