package com.hk515.utils.xmpp;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.RequestHelper;

import java.util.HashMap;

/**
 * Replies to XmppService: what 701 the user's group chats and studio rooms (utils.im's
 * ChatGroupsQuery), which it then joins.
 */
class XmppMessageHandler extends Handler {
    final XmppService service;

    XmppMessageHandler(XmppService service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case XmppService.queryChatGroupsWhat:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    XmppService.chatRooms = msg.obj != null ? (HashMap<String, ChatRoom>) msg.obj : new HashMap<String, ChatRoom>();
                    XmppService.executor.execute(new JoinRoomsTask(service));
                }
                break;
        }
    }

    /** Joins the rooms on the service's executor, off the main thread. */
    static final class JoinRoomsTask implements Runnable {
        final XmppService service;

        JoinRoomsTask(XmppService service) {
            this.service = service;
        }

        @Override
        public void run() {
            service.joinChatRooms();
        }
    }
}
