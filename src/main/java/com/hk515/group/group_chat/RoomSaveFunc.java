/*
 * Rx function that maps an edited ChatRoom to the Observable of a RoomSaveRequest posting it to
 * the server.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.ChatRoom;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class RoomSaveFunc implements Func1<ChatRoom, Observable<ApiResponse>> {
    final GroupDataEditActivity activity;

    RoomSaveFunc(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ApiResponse> call(ChatRoom chatRoom) {
        return new RoomSaveRequest(this, activity, chatRoom).request();
    }
}
