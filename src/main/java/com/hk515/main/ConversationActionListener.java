/*
 * Confirm callback for a dialog about one conversation. Confirming deletes that conversation from
 * the local chat database, reloads the list and refreshes the matching open chat, while dismissing
 * does nothing.
 */
package com.hk515.main;

import com.hk515.entity.Conversation;
import com.hk515.utils.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;

class ConversationActionListener implements DialogHelper.ChoiceCallback {

	final MainIndexFragment fragment;
	final Conversation conversation;

	ConversationActionListener(MainIndexFragment fragment, Conversation conversation) {
		this.fragment = fragment;
		this.conversation = conversation;
	}

	@Override
	public void onConfirmed(int which) {
		ConversationDao.deleteConversation(conversation.getOwnerId(),conversation.getOppositeId());
		fragment.loadConversations();
		ImMessageHelper.refreshCurrentChat(conversation.getOwnerId(), conversation.getOppositeId());

		// The global unread count only needs recomputing when the removed conversation still had
		// unread messages.
		if (conversation.getUnreadCount() > 0) {
			AppConfig.refreshUnreadCount();
		}
	}

	@Override
	public void onDismissed(int which) {
	}

}
