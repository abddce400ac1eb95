/*
 * Creates and configures a room on the XMPP server through ImMessageHelper.createRoomOnServer on
 * the executor thread. It then posts success or failure to the handler under the given request
 * code, passing the room object back either way.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;

/**
 * 创建一个聊天房间
 */
final class CreateRoomTask implements Runnable {
    final ChatRoom room;
    final Handler handler;
    final int requestCode;

    CreateRoomTask(ChatRoom chatRoom, Handler uiHandler, int requestCode) {
        this.room = chatRoom;
        this.handler = uiHandler;
        this.requestCode = requestCode;
    }

    public void run() {
        try {
            ImMessageHelper.createRoomOnServer(this.room);
            RequestHelper.sendResultMessage(this.handler, this.requestCode, true, this.room, 100);
        } catch (Exception e) {
            LogUtils.logException("create chat room error", e);
            // Any exception from creation, including XMPP and Smack errors, ends up here and is
            // reported as a failure.
            RequestHelper.sendResultMessage(this.handler, this.requestCode, false, this.room, 200);
        }
    }
}
