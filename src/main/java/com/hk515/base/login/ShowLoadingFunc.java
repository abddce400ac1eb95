/*
 * Runs on the main thread once validation emits. It disables the login button, shows the loading
 * popup and hides the keyboard, then passes true on; LoginResultSubscriber re-enables the button
 * and dismisses the popup.
 */
package com.hk515.base.login;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import rx.functions.Func1;

class ShowLoadingFunc implements Func1<Boolean, Boolean> {
  final LoginActivity activity;

  ShowLoadingFunc(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public Boolean call(Boolean aBoolean) {
    activity.btn_login.setClickable(false);
    RequestHelper.showPopLoading(activity, "");
    AppUtils.hideSoftInput(activity);

    return true;
  }
}
