/*
 * Sends a group notice that the admin has removed a member, on whatever thread runs it. It finds
 * the room in the shared room map by the activity's room id. It tags the message with the sender's
 * stored role and with extra JSON naming the member, then sends it to that room.
 */
package com.hk515.group.group_chat;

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

class KickMemberMessageTask implements Runnable {

    final RemoveRoomMembersActivity activity;
    final DoctorInfo info;

    KickMemberMessageTask(RemoveRoomMembersActivity activity, DoctorInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            User user = UserManager.getInstance().getUser();
            // If the map or the room is missing, this throws and lands in the catch, so no notice
            // is sent.
            ChatRoom room = ImService.chatRooms.get(activity.extraData);
            JSONObject object = new JSONObject();
            // The extra JSON carries operation type 4 plus the removed member's name and id.
            object.put("roomOperationType", 4);
            object.put("memberName", info.getName());
            object.put("memberUserID", info.getId());
            ChatMessage warning = new ChatMessage(user.getId(),
                    DateUtils.formatAfterSeconds(0L),
                    room.getRoomId(),
                    VcardDao.getVcard(user.getId(), room.getRoomId()).getRole(),
                    room.getRoomName(),
                    user.getId(),
                    user.getName(),
                    user.getSex(),
                    1,
                    user.getThumbnailurl(),
                    room.getRoomId(),
                    room.getRoomName(),
                    2,
                    4,
                    0,
                    info.getName() + "已被管理员请出了群聊",
                    "", "", "", "", "", "", 0, "", "", object.toString(), false);
            //发送通知
            ImMessageHelper.sendChatMessage(activity.extraData, ImMessageHelper.toJson(warning), null, warning, 0);
        } catch (Exception e) {
            // Failures are only logged; the caller gets no result.
            LogUtils.logException("send kick message error", e);
        }
    }
}
