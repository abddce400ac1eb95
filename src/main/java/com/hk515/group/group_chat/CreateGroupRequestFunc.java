/*
 * Rx mapping step that turns the array of doctor ids into the create-group request observable; it
 * passes itself to the request so the request can read the activity's room name.
 */
package com.hk515.group.group_chat;

import org.json.JSONArray;

import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class CreateGroupRequestFunc implements Func1<JSONArray, Observable<ApiResponse>> {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupRequestFunc(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ApiResponse> call(JSONArray jsonArray) {
        return new CreateGroupRequest(this, activity, jsonArray).request();
    }
}
