/*
 * Rx source that builds one voice message (content type 2) from a recorded file read as Base64. If
 * the read yields text, the message gets the duration, local path and payload, passes through
 * buildConversation, and is emitted and completed. An empty read instead fails with RxThrowable
 * code 1, and no message is built.
 */
package com.hk515.utils.im;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.FileUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;

class VoiceMessageBuilder implements Observable.OnSubscribe {
    final BaseChatActivity activity;
    final String voicePath;
    final int duration;

    VoiceMessageBuilder(BaseChatActivity activity, String voicePath, int duration) {
        this.activity = activity;
        this.voicePath = voicePath;
        this.duration = duration;
    }

    @Override
    public void call(Object o) {
        buildMessage((rx.Subscriber) o);
    }

    public void buildMessage(rx.Subscriber<? super ChatMessage> subscriber) {
        String base64Str = FileUtils.readFileToBase64(voicePath);

        if (!StringUtils.isEmpty(base64Str)) {
            //完成录音
            //语音消息内容
            ChatMessage message = activity.createChatMessage();
            message.setMessageContentType(2);
            message.setVoiceDuration(duration);
            message.setVoiceDataLocalPath(voicePath);
            // Storing the Base64 here lets the sender upload without reading the file again, since
            // send() only reads it when this field is empty.
            message.setVoiceBase64Str(base64Str);

            activity.buildConversation(message);
            subscriber.onNext(message);
            subscriber.onCompleted();
        } else {
            //生成语音文件错误
            subscriber.onError(new RxThrowable(1, ""));
        }
    }
}
