/*
 * For each room that has a MultiUserChat, stores the current time minus ImService.serverTimeOffset
 * under the key user id plus room id. JoinRoomsTask reads that key to ask for history since then.
 */
package com.hk515.utils.im;

import android.content.SharedPreferences;

import com.hk515.entity.ChatRoom;

import java.util.Map;

/**
 * 保存聊天室历史记录_任务
 */
final class SaveRoomHistoryTask implements Runnable {
    public void run() {
        SharedPreferences.Editor editor = ImService.getRoomLeavePrefs().edit();
        long currentTs = System.currentTimeMillis() - ImService.serverTimeOffset;

        for (Map.Entry<String, ChatRoom> entry : ImService.chatRooms.entrySet()) {
            ChatRoom chatRoom = entry.getValue();
            if (chatRoom.getMultiUserChat() != null) {
                editor.putLong(ImService.currentUserId + chatRoom.getRoomId(), currentTs);
            }
        }
        editor.apply();
    }
}
