/*
 * Main-looper handler that finishes or retries each send step for ChatMessageSender. A text result
 * with SUCCESS stores state 0 and broadcasts success; any other code schedules a RetrySendTask. A
 * media upload result with SUCCESS updates the stored file URL and moves on to the text send;
 * otherwise a MediaResendTask retries the upload. Results without a message object or without a
 * tag are dropped.
 */
package com.hk515.utils.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.chatdb.ChatMessageStore;

class SendResultHandler extends Handler {
    final ChatMessageSender sender;

    SendResultHandler(ChatMessageSender sender, Looper mainLooper) {
        super(mainLooper);
        this.sender = sender;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ChatMessageSender.textSendWhat:

                if (msg.obj == null) {
                    return;
                }

                ChatMessage thisMessage = (ChatMessage) msg.obj;

                // The PendingSendTag supplies the broadcast and send actions used below, so
                // without one nothing can be reported.
                if (thisMessage.getTag() == null || !(thisMessage.getTag() instanceof ChatMessageSender.PendingSendTag)) {
                    return;
                }

                ChatMessageSender.PendingSendTag currentTag = (ChatMessageSender.PendingSendTag) thisMessage.getTag();

                // Success: the stored row goes to state 0, then the chat screen is
                // told.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    //直接存库，通过广播通知BaseChatAcitvity
                    thisMessage.setSendState(0);
                    //数据库状态更新
                    ChatMessageStore.updateSendState(thisMessage);
                    sender.broadcastSendResult(thisMessage, currentTag.broadcastAction, true);
                } else {
                    // Any other code resends after 10 seconds, repeating until a SUCCESS result
                    // arrives.
                    this.postDelayed(new RetrySendTask(this, currentTag, thisMessage), ChatMessageSender.retryDelayMs);
                }

                break;
            case ChatMessageSender.mediaSendWhat:
                if (msg.obj == null) return;

                ChatMessage currentMsg = (ChatMessage) msg.obj;
                if (currentMsg.getTag() == null) return;

                ChatMessageSender.PendingSendTag msgTag = (ChatMessageSender.PendingSendTag) currentMsg.getTag();

                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // The upload result is written to the stored row before the message itself is
                    // sent.
                    ChatMessageStore.updateFileUrl(currentMsg);
                    sender.dispatchSend(msgTag.sendAction, currentMsg);
                } else {
                    // Upload failures retry every 10 seconds with the cached Base64 payload until
                    // an upload succeeds.
                    this.postDelayed(new MediaResendTask(this, currentMsg), ChatMessageSender.retryDelayMs);
                }
                break;
        }

    }

}
