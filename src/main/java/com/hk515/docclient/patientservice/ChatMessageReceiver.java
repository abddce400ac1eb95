/*
 * Accepts only broadcast messages of module type 1 whose opposite id equals chatWithUserId. Each
 * one is appended to the activity's list, and listUpdateHandler is asked to refresh. The
 * conversation's unread count is cleared only when currentUser is set, since the clear needs that
 * user's id.
 */
package com.hk515.docclient.patientservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.db.dao.ChatListDao;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.xmpp.XmppConstants;

/**
 * XmppService 保存的新消息：属于这位患者的加到列表末尾，会话未读清零
 */
class ChatMessageReceiver extends BroadcastReceiver {
    private final PatientServiceChatActivity activity;

    ChatMessageReceiver(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XmppCommonChatMessage message = (XmppCommonChatMessage) intent.getSerializableExtra(XmppConstants.EXTRA_MESSAGE);
        if (message == null || message.getModuleType() != 1
                || !message.getOppositeID().equals(PatientServiceChatActivity.chatWithUserId)) {
            return;
        }
        activity.messages.add(message);
        activity.listUpdateHandler.sendEmptyMessage(0);
        if (activity.currentUser != null) {
            ChatListDao.getInstance(context).clearUnreadCount(message.getOppositeID(), activity.currentUser.getId(), 1);
        }
    }
}
