/*
 * Drives the right button in two states held in isBound. The first tap only switches the screen to
 * entry mode. Later taps check the phone and code, and when both pass, store them on the activity
 * and call bindPhone.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

/**
 * Right button: "解绑" switches to entering a new phone; "绑定" binds the new phone with its code.
 */
class BindPhoneConfirmListener implements View.OnClickListener {
    private final BindPhoneActivity activity;

    BindPhoneConfirmListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isBound) {
            activity.isBound = true;
            activity.updateBindState();
            return;
        }
        String phone = activity.phoneEdit.getText().toString().trim();
        String code = activity.codeEdit.getText().toString().trim();
        // The phone is checked before the code, so only one message shows per tap.
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast("请输入11位正确的手机号");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
        } else {
            activity.phone = phone;
            activity.validateCode = code;
            activity.bindPhone();
        }
    }
}
