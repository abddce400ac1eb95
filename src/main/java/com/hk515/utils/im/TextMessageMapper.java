/*
 * Fills the chat message with the given text, sets content type 1, passes it to the activity's
 * buildConversation and returns the same instance to the next stage of the Rx chain.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

import rx.functions.Func1;

class TextMessageMapper implements Func1<ChatMessage, ChatMessage> {
    final BaseChatActivity activity;
    final String text;

    TextMessageMapper(BaseChatActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public ChatMessage call(ChatMessage chatMessage) {
        chatMessage.setMessageContentType(1);
        chatMessage.setTextContent(text);
        activity.buildConversation(chatMessage);
        return chatMessage;
    }
}
