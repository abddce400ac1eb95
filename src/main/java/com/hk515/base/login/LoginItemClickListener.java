/*
 * Handles a pick from the name field's history dropdown. It calls showSoftInput on the password
 * field and, unless AppConfig.loginMode equals 2, uses the clicked position as an index into
 * recentPasswords to fill in a saved password, with the cursor at its end.
 */
package com.hk515.base.login;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.app.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.StringUtils;

class LoginItemClickListener implements AdapterView.OnItemClickListener {
  final LoginActivity activity;

  LoginItemClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    AppUtils.showSoftInput(activity, activity.edit_password);

    // 自动填密码-可配置
    if(AppConfig.loginMode == 2) {
      return;
    }

    // Skips out-of-range positions and empty passwords; for example, a name saved without
    // "&password" holds "" and leaves the field unchanged.
    if(activity.recentPasswords == null || activity.recentPasswords.size() <= position || StringUtils.isEmpty(activity.recentPasswords.get(position))) {
      return;
    }

    try {
      String password = activity.recentPasswords.get(position);
      if (!StringUtils.isEmpty(password)) {
        activity.edit_password.setText(password);
        activity.edit_password.setSelection(password.length());
      }
    }
    catch (Exception e) {
    }
  }
}
