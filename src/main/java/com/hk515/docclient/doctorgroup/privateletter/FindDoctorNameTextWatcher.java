/*
 * Ties the clear icon's visibility to whether the name field has text.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 有姓名时显示清除按钮
 */
class FindDoctorNameTextWatcher implements TextWatcher {
    private final ContactsFindDoctorActivity activity;

    FindDoctorNameTextWatcher(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The raw length is used, so a single space still shows the icon; GONE rather than
        // INVISIBLE frees the icon's layout space.
        activity.clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
