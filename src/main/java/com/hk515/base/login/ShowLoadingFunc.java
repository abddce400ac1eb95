package com.hk515.base.login;

import com.hk515.utils.AppUtils;
import com.hk515.utils.PopLoadingHelper;

class ShowLoadingFunc implements rx.b.f<Boolean, Boolean> {
  final LoginActivity activity;

  ShowLoadingFunc(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public Boolean a(Boolean aBoolean) {
    activity.btn_login.setClickable(false);
    PopLoadingHelper.showPopLoading(activity, "");
    AppUtils.hideSoftInput(activity);

    return true;
  }
}
