/*
 * Finishes a successful save by hiding the loading popup, showing a success toast and returning
 * the edited room from the activity.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Action1;

class SaveSuccessAction implements Action1 {
    final GroupDataEditActivity activity;

    SaveSuccessAction(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleSaveSuccess((ApiResponse) o);
    }

    public void handleSaveSuccess(ApiResponse apiResponse) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("保存成功");
        activity.returnEditedRoom();
    }
}
