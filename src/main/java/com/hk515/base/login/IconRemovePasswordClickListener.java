/*
 * Forwards clicks on the clear-password icon to LoginActivity.onClick, which empties the password
 * field and shows the keyboard. Extra clicks made in quick succession are ignored.
 */
package com.hk515.base.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class IconRemovePasswordClickListener extends DebouncingOnClickListener {
  final LoginActivity$$ViewBinder binder;

  final LoginActivity activity;

  IconRemovePasswordClickListener(LoginActivity$$ViewBinder binder, LoginActivity activity
      ) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View v) {
    activity.onClick(v);
  }
}
