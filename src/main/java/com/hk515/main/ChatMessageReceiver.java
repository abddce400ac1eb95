/*
 * Receiver for MainIndexFragment. "action_bubble" updates the fragment's bubbles, and chat arrived
 * or sent broadcasts reload its conversation list, filtered by the conversation's opposite role.
 * Any exception is swallowed by the surrounding catch, so a malformed broadcast does nothing.
 */
package com.hk515.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.app.AppConfig;
import com.hk515.entity.Conversation;
import com.hk515.utils.UserManager;

import java.io.Serializable;

//消息Receiver
class ChatMessageReceiver extends BroadcastReceiver {

    final MainIndexFragment fragment;

    ChatMessageReceiver(MainIndexFragment fragmentPar) {
        fragment = fragmentPar;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A switch on a null String throws NullPointerException, which the catch absorbs, so
            // an intent without an action is ignored.
            switch (intent.getAction()) {
            case "action_bubble":
                fragment.updateBubbles();
                break;
            case "ACTION_XMPP_CHAT_MESSAGE_ARRIVED":
            case "ACTION_XMPP_CHAT_MESSAGE_SENDED":
                Serializable obj = intent.getSerializableExtra(AppConfig.EXTRA_CONVERSATION);
                if (obj != null) {
                    Conversation conversation = (Conversation) obj;
                    // Roles 101, 102, 103 and 105 always reload. Role 2 reloads only when the
                    // conversation's owner is the logged-in user. Any other role is ignored.
                    switch (conversation.getOppositeRole()) {
                        case 101:
                        case 102:
                        case 103:
                        case 105:
                            fragment.loadConversations();
                            break;
                        case 2:
                            if (conversation.getOwnerId().equals(UserManager.getInstance()
                                    .getUser().getId())) {
                                fragment.loadConversations();
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Without a conversation extra there is nothing to filter on, so the list is
                    // reloaded unconditionally.
                    fragment.loadConversations();
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // ignore all errors
        }

    }
}
