/*
 * Forwards clicks on the experience-account button to LoginActivity.onClick. As a
 * DebouncingOnClickListener, it ignores extra clicks made in quick succession.
 */
package com.hk515.base.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BtnExperienceClickListener extends DebouncingOnClickListener {
  final LoginActivity$$ViewBinder binder;

  final LoginActivity activity;

  BtnExperienceClickListener(LoginActivity$$ViewBinder binder, LoginActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public void doClick(View v) {
    activity.onClick(v);
  }
}
