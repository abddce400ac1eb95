/*
 * Request task that saves a group's name and cover picture for the room's id, taken from the given
 * ChatRoom.
 */
package com.hk515.group.group_chat;

import android.app.Activity;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.UserManager;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class RoomSaveRequest extends RequestTask {
    final RoomSaveFunc parent;
    final ChatRoom room;

    RoomSaveRequest(RoomSaveFunc parent, Activity activity, ChatRoom room) {
        super(activity);
        this.parent = parent;
        this.room = room;
    }

    @Override
    public String getApiPath() {
        // The current user's id is sent as both creator and updater. This assumes a logged-in
        // user, because getUser() is used unchecked.
        String userId = UserManager.getInstance().getUser().getId();
        // Builds the posted API path with the room's current name, picture URL and id. These are
        // the values RoomSaveSubscribe writes into chatRoom just before emitting it.
        return RequestHelper.postApi("DoctorUser/EditGroupChatting",
                new ParamsBuilder().put("GroupChatName", room.getRoomName())
                        .put("CreateUserId", userId)
                        .put("UpdateUserId", userId)
                        .put("GroupChatCovUrl", room.getRoomPictrueUrl())
                        .put("GroupChatId", room.getRoomId())
                        .getParams());
    }
}
