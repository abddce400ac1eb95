/*
 * Request task for the password login. getApiPath posts to DoctorUser/UserLogin with LoginName
 * taken from activity.loginName, which validation set, and PassWord read from the password field
 * at the moment the path is built.
 */
package com.hk515.base.login;

import android.app.Activity;

import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class UserLoginRequest extends RequestTask {
  final UserLoginRequestMapper mapper;

  UserLoginRequest(UserLoginRequestMapper mapper, Activity ac) {
    super(ac);

    this.mapper = mapper;
  }

  @Override
  public String getApiPath() {
    return RequestHelper.postApi("DoctorUser/UserLogin", new ParamsBuilder()
        .put("LoginName", mapper.activity.loginName)
        .put("PassWord", mapper.activity.edit_password.getText().toString())
        .getParams());
  }
}
