/*
 * Rx callback that appends each emitted ChatMessage to DoctorAssistantActivity.messages and
 * refreshes the adapter so the chat list shows it.
 */
package com.hk515.main;

import com.hk515.entity.ChatMessage;

import rx.functions.Action1;

class ChatAppendAction implements Action1 {

    final DoctorAssistantActivity activity;

    ChatAppendAction(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void call(Object parameter) {
        appendMessage((ChatMessage) parameter);
    }

    public void appendMessage(ChatMessage message) {
        activity.messages.add(message);
        activity.adapter.notifyDataSetChanged();
    }
}
