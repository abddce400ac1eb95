/*
 * Builds an instant-message record from raw message fields and then derives who the other party
 * is. The constructor stores all arguments and tries to parse remark as JSON. It then calls
 * analysis, which sets the sender role and, for group chats, the room data, and copies either the
 * sender or the room into the opposite* fields. All fields are public and start as "" or 0, so any
 * case analysis does not match leaves them at those values.
 */
package com.hk515.entity;

import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;

public class ImMsgBody
{
	public String ownerId = "";                  //数据库的所属人ID
	public String originalOppositeId = "";       //对话对方的原装ID(在线，群ID)
	public String originalOppositeName = "";     //对话对方的原装名称(在线，群名称)
	public String oppositeId = "";               //对话对方的ID
	public String oppositeName = "";             //对话对方的名称
	public int oppositeRole = 0;                 //对话对方的角色
	public String oppositeChatId = "";           //对话对方的chatId
	public String roomId = "";                   //群对话房间ID
	public String roomName = "";                 //群对话房间名称
	public int roomRole = 0;                     //群对话角色
	public String fromUserId = "";               //消息所属人的ID
	public int fromUserRole = 0;                 //消息所属人的角色
	public String fromUserChatId = "";           //消息所属人的chatId
	public String fromUserName = "";             //消息所属人的名称
	public String fromUserAvatarUrl = "";        //消息所属人的头像
	public int fromUserType = 0;                 //消息所属人的医生类型(0,默认)(6,认证医生)
	public int fromUserSex = 0;                  //消息所属人的性别(1,男)(2,女)(3,默认男)(4,默认女)
	public int chatType = 0;                     //聊天类型 1 单聊  2 群聊
	public int messageType = 0;              	 //消息标识类型 1 在线 2 群组
	public String timeStamp = "";                //消息时间戳
	public int contentType = 0;                  //消息类型 1 文本  2 语音  3 图片
	public String textContent = "";              //消息内容
	public String fileUrl = "";                  //文件地址
	public String minPictureUrl = "";            //图片缩略图地址
	public String pictureSize = "";              //图片大小 格式“w*h”
	public int voiceDuration = 0;                //语音时长(单位s)
	public String remark = "";                   //保留字段
	/**
	 * Stays null when remark is empty or is not valid JSON.
	 */
	public JSONObject remarkJsonOb = null;       //保留字段(将解析成json对象)

	public ImMsgBody
			(
					String ownerId, String originalOppositeId, String originalOppositeName,
					String fromUserId, String fromUserChatId, String fromUserName, String fromUserAvatarUrl, int fromUserType, int fromUserSex,
					int chatType, int messageType, String timeStamp, int contentType, String textContent, String fileUrl, String minPictureUrl, String pictureSize, int voiceDuration,
					String remark
			)
	{
		this.ownerId = ownerId;
		this.originalOppositeId = originalOppositeId;
		this.originalOppositeName = originalOppositeName;
		this.fromUserId = fromUserId;
		this.fromUserChatId = fromUserChatId;
		this.fromUserName = fromUserName;
		this.fromUserAvatarUrl = fromUserAvatarUrl;
		this.fromUserType = fromUserType;
		this.fromUserSex = fromUserSex;
		this.chatType = chatType;
		this.messageType = messageType;
		this.timeStamp = timeStamp;
		this.contentType = contentType;
		this.textContent = textContent;
		this.fileUrl = fileUrl;
		this.minPictureUrl = minPictureUrl;
		this.pictureSize = pictureSize;
		this.voiceDuration = voiceDuration;
		this.remark = remark;

		if (!StringUtils.isEmpty(remark))
		{
			try
			{
				// A parse failure is caught and ignored, so a malformed remark does not stop
				// construction; only remarkJsonOb stays null.
				this.remarkJsonOb = new JSONObject(this.remark);
			}
			catch (Exception e)
			{
			}
		}

		// Must run last, because it reads messageType, chatType, ownerId, the original* fields and
		// the fromUser* fields set above.
		analysis();
	}

	private void analysis()
	{
		// messageType chooses fromUserRole: 1 gives 2, 2 gives 1, and 101 to 105 give that same
		// number, also written as a String into fromUserId. Any other value leaves fromUserRole 0.
		switch (this.messageType)
		{
			case 1://在线
				this.fromUserRole = 2;
				break;
			case 2://群
				switch (chatType)
				{
					case 1:
						this.fromUserRole = 1;
						break;
					case 2:
						this.fromUserRole = 1;
						// In a group message with chatType 2, the original opposite id and name
						// are taken as the room's id and name.
						this.roomId = originalOppositeId;
						this.roomName = originalOppositeName;
						this.roomRole = VcardDao.getRole(this.ownerId, this.roomId);
						// A stored role of 0 is replaced by 4. For example, if VcardDao.getRole
						// returns 0 for this owner and room, roomRole and then oppositeRole both
						// become 4.
						this.roomRole = this.roomRole == 0 ? 4 : this.roomRole;
						break;
				}
				break;
			case 101:
				this.fromUserRole = 101;
				this.fromUserId = "101";
				break;
			case 102:
				this.fromUserRole = 102;
				this.fromUserId = "102";
				break;
			case 103:
				this.fromUserRole = 103;
				this.fromUserId = "103";
				break;
			case 104:
				this.fromUserRole = 104;
				this.fromUserId = "104";
				break;
			case 105:
				this.fromUserRole = 105;
				this.fromUserId = "105";
				break;
		}

		// The opposite fields come from the sender for chatType 1 and from the room for chatType
		// 2; other chat types leave them "" and 0. In the room case, oppositeChatId is the room
		// id.
		switch (chatType)
		{
			case 1:
				this.oppositeId = this.fromUserId;
				this.oppositeName = this.fromUserName;
				this.oppositeRole = this.fromUserRole;
				this.oppositeChatId = this.fromUserChatId;
				break;
			case 2:
				this.oppositeId = this.roomId;
				this.oppositeName = this.roomName;
				this.oppositeRole = this.roomRole;
				this.oppositeChatId = this.roomId;
				break;
		}
	}
}
