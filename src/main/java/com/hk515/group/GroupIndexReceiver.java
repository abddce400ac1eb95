/*
 * Reacts to chat broadcasts only while the fragment's root view exists. An arrived or sent chat
 * message reloads the conversation list, filtered by the opposite party's role. The bubble action
 * refreshes the fragment's bubble. Any exception is logged, not rethrown.
 */
package com.hk515.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hk515.app.AppConfig;
import com.hk515.entity.Conversation;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;

import java.io.Serializable;

class GroupIndexReceiver extends BroadcastReceiver {

    final GroupIndexFragment fragment;

    GroupIndexReceiver(GroupIndexFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // With no root view yet, every broadcast is ignored.
            if (this.fragment.rootView != null) {
                Conversation conversation;
                switch (intent.getAction()) {
                    case "ACTION_XMPP_CHAT_MESSAGE_ARRIVED":
                    case "ACTION_XMPP_CHAT_MESSAGE_SENDED":
                        Serializable extra = intent.getSerializableExtra(AppConfig.EXTRA_CONVERSATION);
                        if(extra != null){
                            conversation = (Conversation)extra;
                            switch (conversation.getOppositeRole()){
                                case 1:
                                case 4:
                                case 5:
                                case 6:
                                    // For roles 1, 4, 5 and 6 the list reloads only when the
                                    // conversation belongs to the current user.
                                    if(conversation.getOwnerId().equals(UserManager.getInstance().getUser().getId())){
                                        this.fragment.loadConversations();
                                    }
                                    return;
                                // Role 104 reloads regardless of owner, and any other role is
                                // ignored.
                                case 104:
                                    this.fragment.loadConversations();
                                    return;
                                default:
                                    return;
                            }
                        }else{
                            // A broadcast without a conversation extra always reloads.
                            this.fragment.loadConversations();
                            return;
                        }
                    // Every chat branch above returns, so none falls into this case.
                    case "action_bubble":
                        this.fragment.refreshBubble();
                    default:
                }
            } else {
                return;
            }
        } catch (Exception e) {
            // Covers failures such as a wrong extra type or a missing user, so the receiver never
            // throws.
            LogUtils.logException(e);
        }
    }
}
