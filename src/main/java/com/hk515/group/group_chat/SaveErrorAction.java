/*
 * Handles a failed group save by hiding the loading popup and showing a toast.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.RxThrowable;

import rx.functions.Action1;

class SaveErrorAction implements Action1 {
    final GroupDataEditActivity activity;

    SaveErrorAction(GroupDataEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        handleSaveError((Throwable) o);
    }

    public void handleSaveError(Throwable throwable) {
        RequestHelper.dismissPopLoading();
        // An RxThrowable with a non-empty message, such as the no-changes error, is shown as is.
        // Anything else gets the generic failure toast.
        if (throwable instanceof RxThrowable && !StringUtils.isEmpty(throwable.getMessage())) {
            ToastUtils.showToast(throwable.getMessage());
        } else {
            ToastUtils.showToast("操作失败，请稍后再试");
        }
    }
}
