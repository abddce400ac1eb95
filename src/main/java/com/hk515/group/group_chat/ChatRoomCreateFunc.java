/*
 * Creates the chat room on the IM server as a mapping step in an Rx chain and passes the room
 * through on success. On any exception it logs the error, posts the room id to the
 * GroupChattingDelete endpoint and returns null.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.im.ImMessageHelper;
import rx.functions.Func1;

class ChatRoomCreateFunc implements Func1<ChatRoom, ChatRoom> {
    final CreateDoctorChatGroupActivity activity;

    ChatRoomCreateFunc(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public ChatRoom call(ChatRoom chatRoom) {
        try {
            ImMessageHelper.createRoomOnServer(chatRoom);
        } catch (Exception e) {
            LogUtils.logException("create chat room error", e);
            //创建房间失败，通知服务器
            RequestHelper.postRequest(null, new ParamsBuilder().put("GroupChatId", chatRoom.getRoomId()).getParams(), "DoctorUser/GroupChattingDelete", null);
            // After a failure, downstream steps receive null rather than a rethrown exception.
            chatRoom = null;
        }
        return chatRoom;
    }
}
