/*
 * Builds and sends a chat message to the studio's room announcing that a member was removed. The
 * sender is the current user, and the room is looked up in ImService.chatRooms under the
 * activity's extraData key. A JSON payload carries operation type 4 plus the removed member's name
 * and ID, and the readable text says the administrator asked the member to leave. Any exception is
 * logged and swallowed, including one from a missing room or vcard, so the caller never sees a
 * failure.
 */
package com.hk515.group.studio;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import org.json.JSONObject;

class KickMessageSender implements Runnable {

    final RemoveStudioMembersActivity activity;
    final DoctorInfo info;
    KickMessageSender(RemoveStudioMembersActivity activity, DoctorInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            User thisUser = UserManager.getInstance().getUser();
            ChatRoom chatRoom = ImService.chatRooms.get(activity.extraData);
            JSONObject data = new JSONObject();
            data.put("roomOperationType", 4);
            data.put("memberName", info.getName());
            data.put("memberUserID", info.getId());
            // The sender role is read from the current user's vcard for this room, so a missing
            // vcard ends in the catch below.
            ChatMessage chatMessage = new ChatMessage(thisUser.getId(), DateUtils.formatAfterSeconds(0L), chatRoom.getRoomId(),
                    VcardDao.getVcard(thisUser.getId(), chatRoom.getRoomId()).getRole(), chatRoom.getRoomName(),
                    thisUser.getId(), thisUser.getName(), thisUser.getSex(), 1, thisUser.getThumbnailurl(),
                    chatRoom.getRoomId(), chatRoom.getRoomName(), 2, 4
                    , 0, info.getName()+"已被管理员请出了工作室", "", "", "", "", "", "", 0
                    , "", "", data.toString(), false);
            ImMessageHelper.sendChatMessage(activity.extraData, ImMessageHelper.toJson(chatMessage), null, chatMessage, 0);

        } catch (Exception ex) {
            LogUtils.logException("sendMsg kick message error", ex);
        }
    }
}
