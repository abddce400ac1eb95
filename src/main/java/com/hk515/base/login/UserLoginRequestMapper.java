package com.hk515.base.login;

import rx.a_2;

import com.hk515.utils.rxtest.ApiResponse;

class UserLoginRequestMapper implements rx.b.f<Boolean, a_2<ApiResponse>> {
  final LoginActivity activity;

  UserLoginRequestMapper(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public a_2<ApiResponse> a(Boolean b) {
    return new UserLoginRequest(this, activity).request();
  }
}
