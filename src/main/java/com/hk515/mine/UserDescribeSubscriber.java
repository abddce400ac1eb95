/*
 * Finishes an intro edit. On success the new text is stored in the page's intro data, the intro
 * section is rebound, the text is cached in UserManager and the loading is closed. On failure the
 * loading is closed and a failure toast is shown.
 */
package com.hk515.mine;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class UserDescribeSubscriber extends ResultSubscriber {

    private final DoctorPageActivity activity;
    private final String describe;

    UserDescribeSubscriber(DoctorPageActivity activity, String describe) {
        this.activity = activity;
        this.describe = describe;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.showToast("资料修改成功");
        activity.introData.content = describe;
        activity.bindIntro();
        UserManager.getInstance().setUserDescribe(describe);
        RequestHelper.dismissPopLoading();
    }

    @Override
    public void onFailure(ApiResponse response) {
        RequestHelper.dismissPopLoading();
        ToastUtils.showToast("资料修改失败");
    }
}
