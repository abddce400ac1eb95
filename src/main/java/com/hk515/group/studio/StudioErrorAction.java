/*
 * RxJava error handler for the create-studio screen. It always hides the loading popup first. It
 * then shows the error's own message when the error is an RxThrowable with non-empty text, and a
 * generic "please try again later" toast for any other error.
 */
package com.hk515.group.studio;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.RxThrowable;

import rx.functions.Action1;

class StudioErrorAction implements Action1<Throwable> {
    final CreateStudioActivity activity;

    StudioErrorAction(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {

        RequestHelper.dismissPopLoading();
        if(throwable instanceof RxThrowable &&!StringUtils.isEmpty(throwable.getMessage()))
        {
            ToastUtils.showToast(throwable.getMessage());
        }else {
            ToastUtils.showToast("操作失败，请稍后再试");
        }

    }
}
