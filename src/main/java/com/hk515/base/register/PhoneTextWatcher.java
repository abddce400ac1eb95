package com.hk515.base.register;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.hk515.utils.AppUtils;

/**
 * Formats the phone number as it is typed (xxx-xxxx-xxxx; the dashes are stripped again before it
 * is sent) and shows the clear button while it holds text.
 */
class PhoneTextWatcher implements TextWatcher {

    final RegisterMainActivity activity;

    PhoneTextWatcher(RegisterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppUtils.formatPhoneInput(activity.phoneEdit, s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.phoneClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
