/*
 * Reacts to a broadcast about the chat server connection by asking the activity to fetch its group
 * chat object again.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 聊天服务器连接状态有变化：重新取群聊对象
 */
class XmppStateReceiver extends BroadcastReceiver {
    private final PrivateLetterChatActivity activity;

    XmppStateReceiver(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An exception from the refresh is printed instead of being thrown out of onReceive.
        try {
            activity.refreshMultiUserChat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
