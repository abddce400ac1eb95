/*
 * Forwards long presses on the top bar's right item to LoginActivity.onLongClick and returns its
 * result, which is true, consuming the press.
 */
package com.hk515.base.login;

import android.view.View;

class TopRightLongClickListener implements View.OnLongClickListener {
  final LoginActivity$$ViewBinder binder;

  final LoginActivity activity;

  TopRightLongClickListener(LoginActivity$$ViewBinder binder, LoginActivity activity
      ) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    return activity.onLongClick(v);
  }
}
