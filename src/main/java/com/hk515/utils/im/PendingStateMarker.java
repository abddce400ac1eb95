/*
 * Rx mapping step applied to loaded messages. Each message whose id is nonzero and still in the
 * sender's pending list is set to state 1, the state send() gives while a message is in flight.
 * The same list is changed in place and returned. getInstance creates a sender if none exists.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

import java.util.ArrayList;

class PendingStateMarker implements rx.functions.Func1<ArrayList<ChatMessage>, ArrayList<ChatMessage>> {
    final BaseChatActivity activity;

    PendingStateMarker(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList<ChatMessage> call(ArrayList<ChatMessage> messages) {
        for (int index = 0; index < messages.size(); index++) {
            ChatMessage message = messages.get(index);

            if (message.getMessageId() != 0 && ChatMessageSender.getInstance().pendingMessageIds.contains(message.getMessageId())) {
                message.setSendState(1);
            }
        }
        return messages;
    }
}
