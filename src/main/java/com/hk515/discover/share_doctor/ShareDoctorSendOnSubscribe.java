/*
 * Sends a prepared share message over XMPP when subscribed and reports the result to the
 * subscriber. On success the unchanged wrapper goes to onNext; on failure an RxThrowable goes to
 * onError. onCompleted is called on both paths.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;
import rx.Subscriber;

/**
 * 发送分享消息，失败时回调错误
 */
class ShareDoctorSendOnSubscribe implements Observable.OnSubscribe {

    final ShareDoctorSendObservableFunc parent;

    final ApiResponse wrapper;

    ShareDoctorSendOnSubscribe(ShareDoctorSendObservableFunc parent, ApiResponse wrapper) {
        this.parent = parent;
        this.wrapper = wrapper;
    }

    @Override
    public void call(Object sub) {
        sendMessage((Subscriber) sub);
    }

    /**
     * Expects wrapper.extra to be a non-null Conversation and wrapper.data a non-null ChatMessage,
     * since both are dereferenced without checks.
     */
    public void sendMessage(Subscriber<? super ApiResponse> subscriber) {
        ChatMessage message = (ChatMessage) wrapper.data;
        Conversation conversation = (Conversation) wrapper.extra;
        String oppositeId = conversation.getOppositeId();
        // When the chat type derived from the conversation's role is 1, the conversation's chat id
        // replaces its opposite id as the recipient.
        int chatType = ImMessageHelper.getChatType(conversation.getOppositeRole());
        if (chatType == 1) {
            oppositeId = conversation.getOppositeChatId();
        }
        // The role passed here is the message's own opposite role, not the conversation's.
        boolean isMessageSendSuccess = ImMessageHelper.sendXmppMessage(oppositeId, message.getOppositeRole(), ImMessageHelper.toJson(message));
        if (isMessageSendSuccess) {
            subscriber.onNext(wrapper);
        } else {
            subscriber.onError(new RxThrowable(0, "消息发送失败"));
        }
        subscriber.onCompleted();
    }
}
