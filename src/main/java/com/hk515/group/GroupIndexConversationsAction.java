/*
 * Rx action that shows a loaded conversation list in the fragment. The first call builds a
 * BaseListMessageAdapter over a copy and attaches it to the list view. Later calls replace the
 * adapter's data in place and notify it. Each call then shows either the recent-chat view or the
 * no-message view, depending on whether the adapter holds any rows.
 */
package com.hk515.group;

import android.view.View;

import com.hk515.entity.Conversation;
import com.hk515.main.BaseListMessageAdapter;

import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;

class GroupIndexConversationsAction implements Action1{

    final GroupIndexFragment fragment;

    GroupIndexConversationsAction(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object object) {
        // Unchecked cast: the stream must emit a List of Conversation.
        this.showConversations((List<Conversation>)object);
    }

    public void showConversations(List<Conversation> conversations) {
        if (this.fragment.messageAdapter == null) {
            // A copy is used, so the adapter owns a list apart from the emitted one.
            ArrayList<Conversation> conversationList = new ArrayList<>();
            conversationList.addAll(conversations);
            this.fragment.messageAdapter = new BaseListMessageAdapter(this.fragment.getActivity(), conversationList);
            this.fragment.listView.setAdapter(this.fragment.messageAdapter);
        } else {
            // The adapter keeps its own list object and gets only new contents.
            List data = this.fragment.messageAdapter.getData();
            data.clear();
            data.addAll(conversations);
            this.fragment.messageAdapter.notifyDataSetChanged();
        }
        // Decided from the adapter's data after the update; e.g. an empty emission shows the
        // no-message view.
        if(this.fragment.messageAdapter.getData().size() > 0){
            this.fragment.noNewMessageView.setVisibility(View.GONE);
            this.fragment.lateChatView.setVisibility(View.VISIBLE);
        }else{
            this.fragment.noNewMessageView.setVisibility(View.VISIBLE);
            this.fragment.lateChatView.setVisibility(View.GONE);
        }
    }
}
