/*
 * Delayed retry of a media upload. It re-posts the stored Base64 payload to the sender's handler
 * under mediaSendWhat: a picture (type 3) as upload type 1, or voice (type 2) as upload type 2.
 * Any other content type does nothing, so the retry chain stops there.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;

class MediaResendTask implements Runnable {
    final SendResultHandler handler;
    final ChatMessage message;

    MediaResendTask(SendResultHandler handler, ChatMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        if (message.getMessageContentType() == 3) {
            ImRequests.uploadMultimedia(null, handler.sender.handler, ChatMessageSender.mediaSendWhat, 1, message.getImageBase64Str(), message);
        } else if (message.getMessageContentType() == 2) {
            ImRequests.uploadMultimedia(null, handler.sender.handler, ChatMessageSender.mediaSendWhat, 2, message.getVoiceBase64Str(), message);
        }
    }
}
