/*
 * Records a newly created room locally, passes it to the activity's submitRoom and returns an
 * empty string, which only signals success to CreateSuccessCallback.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.entity.Vcard;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;
import rx.functions.Func1;

class CreatedRoomSaveFunc implements Func1<ChatRoom, String> {
    final CreateDoctorChatGroupActivity activity;

    CreatedRoomSaveFunc(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public String call(ChatRoom chatRoom) {
        // The in-memory room map may be null; the room is then stored only as a Vcard.
        if (ImService.chatRooms != null) {
            ImService.chatRooms.put(chatRoom.getRoomId(), chatRoom);
        }
        // The Vcard uses the room id in both id slots and the same 4 that GroupInviteTask passes
        // for the room.
        Vcard room = new Vcard(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId(), chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(), 0, 0, 4, "");
        VcardDao.save(room);
        activity.submitRoom(chatRoom);
        return "";
    }
}
