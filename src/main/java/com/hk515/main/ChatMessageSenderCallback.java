/*
 * Send strategy for DoctorAssistantActivity's ChatMessageSender: each message goes out through
 * ImRequests.addFeedback, and the outcome is reported to the given handler under the given what
 * code.
 */
package com.hk515.main;

import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.im.ChatMessageSender;
import com.hk515.utils.im.ImRequests;

class ChatMessageSenderCallback implements ChatMessageSender.SendCall {
    final DoctorAssistantActivity activity;

    ChatMessageSenderCallback(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void send(ChatMessage message, Handler handler, int what) {
        ImRequests.addFeedback(null, handler, what, message);
    }
}
