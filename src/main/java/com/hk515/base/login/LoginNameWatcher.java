/*
 * After each edit, records in the activity's loginNameEnabled whether the field still holds text
 * and shows or hides the clear icon to match; the other two callbacks are empty.
 */
package com.hk515.base.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the login name while it holds text.
 */
class LoginNameWatcher implements TextWatcher {
    final LoginActivity activity;

    LoginNameWatcher(LoginActivity activity) {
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
        activity.loginNameEnabled = s.length() > 0;
        // INVISIBLE keeps the icon's room, so the field does not shift when it hides.
        activity.icon_remove_login_name.setVisibility(activity.loginNameEnabled ? View.VISIBLE : View.INVISIBLE);
    }
}
