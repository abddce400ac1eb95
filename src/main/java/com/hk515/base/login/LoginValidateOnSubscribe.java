package com.hk515.base.login;

import rx.a_2;

class LoginValidateOnSubscribe implements a_2.a {
  final LoginActivity activity;

  LoginValidateOnSubscribe(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object o) {
    emitLogin((rx.h) o);
  }

  public void emitLogin(rx.h<? super Boolean> subscriber) {
    String l = activity.edit_login_name.getText().toString();
    String p = activity.edit_password.getText().toString();

    // 开始验证
    if(activity.validateCredentials(l, p)) {
      // 保存用户名
      activity.loginName = l;
      subscriber.a(true);
      subscriber.a();
    }
  }
}
