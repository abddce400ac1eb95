/*
 * Broadcast receiver that applies chat events to an open chat screen. It reads a ChatMessage extra
 * and drops it unless the owner and opposite ids match the screen's conversation. It then
 * dispatches on the intent action. Arrived messages are appended to the list. Send and resend
 * results update the shown send state and warn when they failed.
 */
package com.hk515.utils.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.app.AppConfig;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.ToastUtils;

import java.io.Serializable;

class ChatMessageReceiver extends BroadcastReceiver {
    final BaseChatActivity activity;

    ChatMessageReceiver(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        ChatMessage thisChat;
        Serializable serializable = intent.getSerializableExtra(AppConfig.KEY_CHAT_MESSAGE);

        // Intents without the message extra are ignored before any cast.
        if (serializable == null) return;

        thisChat = (ChatMessage) serializable;

        //判断出是否是本会话的消息
        if (!thisChat.getOwnerId().equals(activity.conversation.getOwnerId())
                || !thisChat.getOppositeId().equals(activity.conversation.getOppositeId())) return;

        switch (intent.getAction()) {
            //收到聊天消息
            case "ACTION_XMPP_CHAT_MESSAGE_ARRIVED":
                try {
                    activity.messages.add(thisChat);
                    activity.adapter.notifyDataSetChanged();

                    // Auto-scrolls only if the previous last row was visible before this add. For
                    // example, with 10 messages after the add, a last visible position of 8
                    // matches 10 - 2.
                    if (activity.listView.getLastVisiblePosition() == activity.messages.size() - 2)
                        activity.uiHandler.sendEmptyMessageDelayed(BaseChatActivity.scrollToBottomWhat, 50);

                    activity.onMessageAdded(thisChat);

                } catch (Exception e) {

                }

                break;
            //收到发送回调
            case "ACTION_XMPP_MSG_SEND_FINISH":
                activity.updateSendState(thisChat);
                // A missing success extra counts as a failure.
                if (!intent.getBooleanExtra(AppConfig.KEY_SEND_SUCCESS, false)) {
                    activity.showOfflineWarning();
                }
                break;
            //收到重发回调
            case "ACTION_XMPP_MSG_RESEND_FINISH":
                activity.updateSendState(thisChat);
                if (!intent.getBooleanExtra(AppConfig.KEY_SEND_SUCCESS, false))
                    ToastUtils.showToast("消息重发失败");
                break;
        }
    }
}
