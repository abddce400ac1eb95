/*
 * For each validated emission, builds a UserLoginRequest for the activity and returns its
 * request() observable, which flatMap merges into the login chain.
 */
package com.hk515.base.login;

import rx.Observable;

import com.hk515.utils.rxtest.ApiResponse;
import rx.functions.Func1;

class UserLoginRequestMapper implements Func1<Boolean, Observable<ApiResponse>> {
  final LoginActivity activity;

  UserLoginRequestMapper(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public Observable<ApiResponse> call(Boolean b) {
    return new UserLoginRequest(this, activity).request();
  }
}
