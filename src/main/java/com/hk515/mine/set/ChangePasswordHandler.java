/*
 * Handles the reply to the password update, which the commit listener sends with code 0. The popup
 * loading is dismissed in every case. Success logs out and reopens login; failure toasts the
 * message object, so a failure reply must carry one.
 */
package com.hk515.mine.set;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * @description：修改密码Handler
 */
class ChangePasswordHandler extends Handler{

    final ChangePasswordActivity activity;

    ChangePasswordHandler(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.logoutAndRelogin();
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
        }
    }
}
