/*
 * Handles success in group creation. It ignores the emitted room id string, hides the loading
 * popup, shows a created confirmation and finishes the activity.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import rx.functions.Action1;

class CreateSuccessCallback implements Action1<String> {
    final CreateDoctorChatGroupActivity activity;

    CreateSuccessCallback(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(String roomId) {
        onCreateSuccess(roomId);
    }

    public void onCreateSuccess(String s) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("医生群创建成功");
        activity.finish();
    }
}
