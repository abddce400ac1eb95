/*
 * Runs after the login screen's decor view has been laid out, because LoginActivity posts it
 * there. On a screen measuring exactly 640 by 960 it sets the logo's height to 0; any other size
 * leaves the logo unchanged.
 */
package com.hk515.base.login;

import android.widget.RelativeLayout;

import com.hk515.utils.AppUtils;

class AdjustLogoRunnable implements Runnable {
  final LoginActivity activity;

  AdjustLogoRunnable(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    int w = AppUtils.getScreenWidth(activity);
    int h = AppUtils.getScreenHeight(activity);
    if (w == 640 && h == 960) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.icon_logo.getLayoutParams();
      params.height = 0;
      activity.icon_logo.setLayoutParams(params);
    }
  }
}
