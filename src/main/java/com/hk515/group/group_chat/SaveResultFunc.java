/*
 * Runs after a successful save response and passes the response through unchanged.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class SaveResultFunc implements Func1<ApiResponse, ApiResponse> {
    final GroupDataEditActivity activity;

    SaveResultFunc(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public ApiResponse call(ApiResponse apiResponse) {
        // Takes the saved avatar and name as the new baseline, then refreshes the local Vcard and
        // sends the rename message.
        activity.pictureUrl = activity.avatarUrl;
        activity.groupName = activity.newGroupName;
        activity.updateLocalVcard();
        activity.sendRenameMessage();
        return apiResponse;
    }
}
