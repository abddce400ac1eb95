/*
 * Receives broadcast messages for the open chat screen. It filters them to the current
 * conversation, appends each match, asks refreshHandler to redraw and clears that conversation's
 * unread count.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.db.dao.ChatListDao;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.xmpp.XmppConstants;

/**
 * XmppService 收到并保存的新消息：属于当前会话的加到列表末尾，会话未读清零
 */
class ChatMessageReceiver extends BroadcastReceiver {
    private final PrivateLetterChatActivity activity;

    ChatMessageReceiver(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XmppCommonChatMessage message = (XmppCommonChatMessage) intent.getSerializableExtra(XmppConstants.EXTRA_MESSAGE);
        // A message is kept only if it is non-null, has module type 2, and its chat type and
        // opposite id equal the static chatType and oppositeId of the open chat.
        if (message == null || message.getModuleType() != 2 || message.getChatType() != PrivateLetterChatActivity.chatType
                || !message.getOppositeID().equals(PrivateLetterChatActivity.oppositeId)) {
            return;
        }
        // The message is appended before the refresh is requested, so the redraw already includes
        // it.
        activity.messages.add(message);
        activity.refreshHandler.sendEmptyMessage(0);
        // Without a current user there is no id to clear counts against, so this step is skipped;
        // the last argument 2 is the same value as the module type filter above.
        if (activity.currentUser != null) {
            ChatListDao.getInstance(context).clearUnreadCount(message.getOppositeID(), activity.currentUser.getId(), 2);
        }
    }
}
