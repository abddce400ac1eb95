/*
 * Parses an invitation JSON string into a RoomInvitation and sends it with the chat-room query,
 * giving the dispatcher's handler and roomInviteWhat so that the reply comes to RoomInviteHandler.
 * A missing room id is logged, and no query is made.
 */
package com.hk515.utils.im;

import com.hk515.entity.RoomInvitation;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;

class RoomInviteParseTask implements Runnable {
    final String invitationJson;
    final ImMessageDispatcher dispatcher;

    RoomInviteParseTask(ImMessageDispatcher dispatcher, String invitationJson) {
        this.dispatcher = dispatcher;
        this.invitationJson = invitationJson;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(invitationJson);
            int roomRole = jsonObject.optInt("roomRoleType");
            // A missing or zero roomRoleType is treated as role 4.
            if (roomRole == 0) {
                roomRole = 4;
            }
            String prefix = "";
            // Role 6 invitations use prefixed keys, so roomID is read as "studio_roomID", roomName
            // as "studio_roomName" and so on.
            if (roomRole == 6) {
                prefix = "studio_";
            }
            String roomId = jsonObject.optString(prefix + "roomID");
            if (StringUtils.isEmpty(roomId)) {
                // Thrown so the catch below logs it and no query is sent.
                throw new Exception("no room Id found !");
            }
            String roomChatId = jsonObject.optString(prefix + "roomChatID");
            String roomName = jsonObject.optString(prefix + "roomName");
            String roomAvatarUrl = jsonObject.optString(prefix + "roomAvatarURL");
            String inviterId = jsonObject.optString(prefix + "inviterID");
            String inviterName = jsonObject.optString(prefix + "inviterName");
            String invitedTime = jsonObject.optString(prefix + "invitedDateTime");
            // Null when the member object is absent; RoomInviteTask checks for that before listing
            // members.
            JSONObject membersJob = jsonObject.optJSONObject(prefix + "invitedMembers");
            RoomInvitation roomInvitation = new RoomInvitation(roomId, roomRole, roomChatId,
                    roomName, roomAvatarUrl, inviterId, inviterName, invitedTime, membersJob);
            ImRequests.queryChatGroupsForInvitation(null, dispatcher.handler,
                    ImMessageDispatcher.roomInviteWhat, roomInvitation);
        } catch (Exception e) {
            LogUtils.logException("analyze room invitation error", e);
        }
    }
}
