/*
 * Delayed retry that resends a message through the sender's dispatchSend, using the send action
 * saved in its PendingSendTag. The result arrives again as textSendWhat.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

class RetrySendTask implements Runnable {

    final SendResultHandler handler;
    final ChatMessageSender.PendingSendTag tag;
    final ChatMessage message;

    RetrySendTask(SendResultHandler handler, ChatMessageSender.PendingSendTag tag, ChatMessage message) {
        this.handler = handler;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public void run() {
        handler.sender.dispatchSend(tag.sendAction, message);
    }
}
