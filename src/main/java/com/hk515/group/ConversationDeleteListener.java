/*
 * After the user confirms, deletes the conversation between owner and opposite from the local chat
 * store. It then reloads the fragment's list and refreshes any open chat with that pair.
 * Dismissing does nothing.
 */
package com.hk515.group;

import com.hk515.entity.Conversation;
import com.hk515.utils.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;

class ConversationDeleteListener implements DialogHelper.ChoiceCallback{

    final GroupIndexFragment fragment;
    final Conversation conversation;

    ConversationDeleteListener(GroupIndexFragment fragment, Conversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onConfirmed(int which) {
        ConversationDao.deleteConversation(this.conversation.getOwnerId(), this.conversation
                .getOppositeId());
        this.fragment.loadConversations();
        ImMessageHelper.refreshCurrentChat(this.conversation.getOwnerId(), this.conversation.getOppositeId());
        // The unread total is recomputed only when this conversation had unread messages; with 0
        // the total cannot change.
        if (this.conversation.getUnreadCount() > 0) {
            AppConfig.refreshUnreadCount();
        }
    }

    @Override
    public void onDismissed(int which) {

    }
}
