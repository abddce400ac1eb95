/*
 * While the attached field has focus, it shrinks the top padding of the welcome text from 23 dp to
 * 5 dp and of the terms row from 13 dp to 3 dp. It restores both paddings when focus leaves.
 */
package com.hk515.base.register;

import android.view.View;

import com.hk515.utils.AppUtils;

class FocusPaddingListener implements View.OnFocusChangeListener {
    public void onFocusChange(View v, boolean hasFocus) {
        activity.welcomeText.setPadding(AppUtils.dpToPx(13.0F)
                , AppUtils.dpToPx(hasFocus ? 5.0F : 23.0F)
                , AppUtils.dpToPx(13.0F), AppUtils.dpToPx(5.0F));
        activity.termsLayout.setPadding(0, AppUtils.dpToPx(hasFocus ? 3.0F : 13.0F), 0, 0);
    }

    final RegisterMainActivity activity;

    FocusPaddingListener(RegisterMainActivity activity) {
        this.activity = activity;
    }
}
