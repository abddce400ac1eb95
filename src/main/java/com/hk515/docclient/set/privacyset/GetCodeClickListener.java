/*
 * Click handler on BindPhoneActivity that reads the trimmed phone field and rejects empty or
 * malformed input with a toast. Only a valid number is stored in activity.phone before
 * checkPhoneBound is called.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

/**
 * "点击获取": for a well-formed new phone, asks first whether it is bound already.
 */
class GetCodeClickListener implements View.OnClickListener {
    private final BindPhoneActivity activity;

    GetCodeClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
        } else if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast("请输入11位正确的手机号");
        } else {
            // Stored before checkPhoneBound runs; PhoneTextWatcher compares the field against this
            // stored value.
            activity.phone = phone;
            activity.checkPhoneBound();
        }
    }
}
