/*
 * Handles errors in the group-creation chain. It hides the loading popup first, then shows an
 * RxThrowable's own message, such as the server text from ChatRoomSubscribe, and a generic
 * retry-later text for any other throwable.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.RxThrowable;
import rx.functions.Action1;

class CreateFailureCallback implements Action1<Throwable> {
    final CreateDoctorChatGroupActivity activity;

    CreateFailureCallback(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        onCreateFailure(throwable);
    }

    public void onCreateFailure(Throwable e) {
        RequestHelper.dismissPopLoading();
        if (e instanceof RxThrowable) {
            ToastUtils.showToast(e.getMessage());
        } else {
            ToastUtils.showToast("操作失败，请稍后再试");
        }
    }
}
