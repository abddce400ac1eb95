package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.rxtest.ApiResponse;

import rx.a_2;

/**
 * Wraps each API response in a ChatRoomSubscribe, which parses it when its call method runs.
 */
class ChatRoomObservableFunc implements rx.b.f<ApiResponse, a_2<ChatRoom>> {
    final CreateDoctorChatGroupActivity activity;

    ChatRoomObservableFunc(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public a_2<ChatRoom> a(ApiResponse apiResponse) {
        return a_2.a(new ChatRoomSubscribe(this, apiResponse));
    }
}
