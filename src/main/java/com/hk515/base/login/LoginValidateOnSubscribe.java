/*
 * Starts the password login chain: it reads both fields and, when validateCredentials accepts
 * them, stores the name in loginName, emits true and completes.
 */
package com.hk515.base.login;

import rx.Observable;
import rx.Subscriber;

class LoginValidateOnSubscribe implements Observable.OnSubscribe {
  final LoginActivity activity;

  LoginValidateOnSubscribe(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void call(Object o) {
    emitLogin((Subscriber) o);
  }

  public void emitLogin(Subscriber<? super Boolean> subscriber) {
    String name = activity.edit_login_name.getText().toString();
    String password = activity.edit_password.getText().toString();

    // 开始验证
    if(activity.validateCredentials(name, password)) {
      // 保存用户名
      activity.loginName = name;
      subscriber.onNext(true);
      subscriber.onCompleted();
    }
  }
}
