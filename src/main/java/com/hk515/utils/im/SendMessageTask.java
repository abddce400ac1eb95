/*
 * Runs on the executor for ImMessageHelper.sendChatMessage. It calls sendXmppMessage with the
 * message's role and body, then posts to the handler under the request code whether the packet was
 * sent, passing the ChatMessage back.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.RequestHelper;

/**
 * 发送消息
 */
final class SendMessageTask implements Runnable {
    final String xmppTo;
    final ChatMessage message;
    final String body;
    final Handler handler;
    final int requestCode;

    SendMessageTask(String xmppTo, ChatMessage message, String body, Handler handler, int requestCode) {
        this.xmppTo = xmppTo;
        this.message = message;
        this.body = body;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    public void run() {
        boolean isSend = ImMessageHelper.sendXmppMessage(this.xmppTo, this.message.getOppositeRole(), this.body);
        RequestHelper.sendResultMessage(this.handler, this.requestCode, isSend, message, 100);
    }
}
