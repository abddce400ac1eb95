/*
 * Final step of both login chains, running on the main thread. For either outcome ResultSubscriber
 * reports, it re-enables the login button and dismisses the loading popup that ShowLoadingFunc set
 * up. Success then opens the profile-completion screen or the main screen; failure hides the
 * keyboard and shows the response message.
 */
package com.hk515.base.login;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

/**
 * 登陆结果处理
 */
class LoginResultSubscriber extends ResultSubscriber {
  final LoginActivity activity;

  LoginResultSubscriber(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(ApiResponse response) {
    ToastUtils.showToast("登录成功");

    activity.btn_login.setClickable(true);
    RequestHelper.dismissPopLoading();

    // 资料未完善时先去完善资料
    if (!UserManager.getInstance().getUser().isPerfectInformation()) {
      activity.goToPerfectDataActivity();
    }
    else {
      activity.goToMainActivity();
    }

  }

  @Override
  public void onFailure(ApiResponse response) {
    activity.btn_login.setClickable(true);
    RequestHelper.dismissPopLoading();
    AppUtils.hideSoftInput(activity);
    ToastUtils.showToast(response.message);
  }
}
