/*
 * Created per chat row, so each listener holds the message whose avatar was tapped and opens a
 * one-to-one chat with its sender.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.XmppCommonChatMessage;

/**
 * 群聊里点击别人的头像：与他私信
 */
class AvatarClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity.ChatMessageAdapter adapter;
    private final XmppCommonChatMessage message;

    AvatarClickListener(PrivateLetterChatActivity.ChatMessageAdapter adapter, XmppCommonChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Acts only for chat type 2 with message type 1; any other combination does nothing.
        if (message.getChatType() != 2 || message.getMessageType() != 1) {
            return;
        }
        // The adapter's context is cast to the chat activity, so the adapter must have been built
        // with that activity.
        Intent intent = new Intent(((PrivateLetterChatActivity) adapter.context), PrivateLetterChatActivity.class);
        // Chat type 1 plus the sender's id, name and avatar URL opens a private conversation,
        // matching the other chat-opening listeners here.
        intent.putExtra("INTENT_KEY_CHAT_TYPE", 1);
        intent.putExtra("INTENT_KEY_OPPOSITE_ID", message.getFromUserId());
        intent.putExtra("INTENT_KEY_OPPOSITE_NAME", message.getFromUserName());
        intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", message.getFormUserAvatarUrl());
        ((PrivateLetterChatActivity) adapter.context).startActivity(intent);
    }
}
