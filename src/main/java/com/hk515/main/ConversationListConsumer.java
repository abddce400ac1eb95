/*
 * Rx action that shows a freshly loaded conversation list in the fragment's list view. It creates
 * the adapter on first use and reuses it afterwards, then switches between the empty-state view
 * and the recent-chats label.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.entity.Conversation;

import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

class ConversationListConsumer implements Action1 {

	final MainIndexFragment fragment;

	ConversationListConsumer(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void call(Object obj) {
		updateConversations((List<Conversation>) obj);
	}

	/**
	 * 刷新聊天列表
	 */
	public void updateConversations(List<Conversation> conversationList) {
		// On the first delivery the list is copied into a new ArrayList, so the adapter does not
		// hold the loader's own list.
		if (fragment.adapter == null) {
			List<Conversation> conversations = new ArrayList<Conversation>();
			conversations.addAll(conversationList);
			fragment.adapter = new BaseListMessageAdapter(fragment.getActivity(), conversations);
			fragment.listView.setAdapter(fragment.adapter);
		} else {
			// Later deliveries replace the adapter's contents in place and notify it, so the list
			// view keeps the same adapter.
			List<Conversation> items = fragment.adapter.getData();
			items.clear();
			items.addAll(conversationList);
			fragment.adapter.notifyDataSetChanged();
		}
		if (fragment.adapter.getData().size() > 0) {
			fragment.noNewMessageView.setVisibility(View.GONE);
			fragment.lateChatText.setVisibility(View.VISIBLE);
		} else {
			fragment.noNewMessageView.setVisibility(View.VISIBLE);
			fragment.lateChatText.setVisibility(View.GONE);
		}
	}

}
