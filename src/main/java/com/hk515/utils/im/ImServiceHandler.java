/*
 * Handles replies to the chat-room list query on the looper of the thread that creates it. On
 * success it stores the returned room map in ImService.chatRooms, or an empty map when the reply
 * carries none, then sends a local "get_rooms_success" broadcast. On failure it retries the query
 * after 10 seconds, for as long as a user stays logged in.
 */
package com.hk515.utils.im;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.HashMap;

class ImServiceHandler extends Handler {
    final ImService service;

    ImServiceHandler(ImService imService) {
        super();
        service = imService;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case ImService.queryChatGroupsWhat:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // The reply object must be a HashMap of room id to ChatRoom, because it is
                        // cast without a check.
                        ImService.chatRooms = (HashMap<String, ChatRoom>) msg.obj;
                        // The init task runs only when rooms were returned, not for an empty
                        // reply.
                        ImService.submitInitTask();
                    } else {
                        // An empty map rather than null lets later null checks treat the list as
                        // loaded.
                        ImService.chatRooms = new HashMap<String, ChatRoom>();
                    }
                    AppUtils.sendLocalBroadcast(new Intent(
                            "get_rooms_success"));
                } else {
                    this.sendEmptyMessageDelayed(
                            ImService.retryQueryWhat,
                            10 * 1000);// 获取失败，10秒后重试
                }
                break;
            case ImService.retryQueryWhat:
                // The login check ends the retry loop once the user has logged out.
                if (UserManager.getInstance().isLoggedIn()) {
                    service.queryChatGroups();
                }
                break;
            default:
                break;
        }
    }
}
