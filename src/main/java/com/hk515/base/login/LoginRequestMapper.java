/*
 * Turns each login ApiResponse into an Observable whose subscription work is done by
 * LoginResponseSubscriber, carrying the login page and the experience flag that work reads.
 */
package com.hk515.base.login;

import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 当登录接口返回数据时 映射为一个流
 */
class LoginRequestMapper implements Func1<ApiResponse, Observable<ApiResponse>> {
    final LoginActivity loginActivity;
    /**
     * When true, the login succeeds without any login record being saved.
     */
    final boolean experience;

    LoginRequestMapper(LoginActivity loginActivity, boolean experience) {
        this.loginActivity = loginActivity;
        this.experience = experience;
    }

    @Override
    public Observable<ApiResponse> call(final ApiResponse response) {
        return Observable.create(new LoginResponseSubscriber(LoginRequestMapper.this, response));
    }
}
