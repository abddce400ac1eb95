/*
 * When subscribed, emits the room that the creating activity parses from the stored API response:
 * one room and then completion, or a single error.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.StringUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.RxThrowable;

import rx.Observable;
import rx.Subscriber;

class ChatRoomSubscribe implements Observable.OnSubscribe<ChatRoom> {
    final ChatRoomObservableFunc outer;
    final ApiResponse request;

    ChatRoomSubscribe(ChatRoomObservableFunc outer, ApiResponse request) {
        this.outer = outer;
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super ChatRoom> subscriber) {
        emit(subscriber);
    }

    public void emit(Subscriber<? super ChatRoom> hChatRoom) {
        ChatRoom chatRoom = outer.activity.parseRoomResponse(request);
        if (chatRoom != null) {
            hChatRoom.onNext(chatRoom);
            hChatRoom.onCompleted();
        } else {
            // A null parse becomes an RxThrowable with code 2 that carries the server's message,
            // or a generic retry-later text when that message is empty; CreateFailureCallback then
            // shows this text.
            hChatRoom.onError(new RxThrowable(2, StringUtils.isEmpty(request.message) ? "操作失败，请稍后再试" : request.message));

        }
    }
}
