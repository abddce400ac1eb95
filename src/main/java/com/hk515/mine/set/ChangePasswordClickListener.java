/*
 * Commits the password change: when the activity's validation passes, it shows the popup loading
 * and sends the old and new text through UserApi, with message code 0 and the activity's handler.
 */
package com.hk515.mine.set;

import android.view.View;

import com.hk515.utils.RequestHelper;

/**
 * 提交点击事件监听器
 */
class ChangePasswordClickListener implements View.OnClickListener{

    final ChangePasswordActivity activity;

    ChangePasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInputs()) {
            RequestHelper.showPopLoading(activity);
            UserApi.updatePassword(activity, activity.handler, 0, activity.oldPasswordEdit.getText().toString(), activity.newPasswordEdit.getText().toString());
        }
    }
}
