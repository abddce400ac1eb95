/*
 * Receives the test-URL dialog's input. A non-empty string becomes AppConfig.customTestUrl and is
 * saved in preferences; an empty string clears both, so onLongClick falls back to the
 * request_url_debug string. A null result changes nothing, onResult dismisses the dialog either
 * way, and onCancel does nothing.
 */
package com.hk515.base.login;

import com.hk515.app.AppConfig;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

class TestUrlChangeCallback implements DialogHelper.ConfirmCallback {
  final LoginActivity activity;

  TestUrlChangeCallback(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object o) {
    if(o != null) {
      String newTest = (String)o;

      if(!StringUtils.isEmpty(newTest)) {
        AppConfig.customTestUrl = newTest;
        PreferenceUtils.putString("SHARE_PRE_KEY_CUSTOM_TEST_URL", newTest);
      } else {
        AppConfig.customTestUrl = "";
        PreferenceUtils.putString("SHARE_PRE_KEY_CUSTOM_TEST_URL", "");
      }

      ToastUtils.showToast("测试地址修改成功");
    }

    DialogHelper.dismissDialog(activity);
  }

  @Override
  public void onCancel() {
  }
}
