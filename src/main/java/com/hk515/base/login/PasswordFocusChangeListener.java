/*
 * Hides the logo with GONE while the password field has focus, so it takes no layout space, and
 * shows it again when focus leaves.
 */
package com.hk515.base.login;

import android.view.View;

class PasswordFocusChangeListener implements View.OnFocusChangeListener {
  final LoginActivity activity;

  PasswordFocusChangeListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    activity.icon_logo.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
  }
}
