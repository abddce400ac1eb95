package com.hk515.docclient.user;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * "下一步" of step one: phone and password checked, the agreement accepted, then whether the
 * phone is registered already.
 */
class NextStepClickListener implements View.OnClickListener {
    private final RegistFirstActivity activity;

    NextStepClickListener(RegistFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.checkInput()) {
            return;
        }
        if (!activity.permissionCheck.isChecked()) {
            ToastUtils.showToast("请阅读并同意注册协议");
            return;
        }
        activity.checkUserExists(activity.phone);
    }
}
