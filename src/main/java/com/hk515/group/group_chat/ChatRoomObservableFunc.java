/*
 * Turns each API response into an Observable that does nothing until subscribed; subscribing runs
 * ChatRoomSubscribe, which emits the parsed room or an error.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class ChatRoomObservableFunc implements Func1<ApiResponse, Observable<ChatRoom>> {
    final CreateDoctorChatGroupActivity activity;

    ChatRoomObservableFunc(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ChatRoom> call(ApiResponse apiResponse) {
        return Observable.create(new ChatRoomSubscribe(this, apiResponse));
    }
}
