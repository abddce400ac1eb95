/*
 * flatMap step of the bind-phone reminder chain: for each value it starts a UserInfoRequest on the
 * fragment's activity and returns that response stream, without reading the value.
 */
package com.hk515.main;

import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class FillPhoneRemindObservableFunc implements Func1<Boolean, Observable<ApiResponse>> {
    final MainIndexFragment fragment;

    FillPhoneRemindObservableFunc(MainIndexFragment host) {
        fragment = host;
    }

    @Override
    public Observable<ApiResponse> call(Boolean show) {
        return new UserInfoRequest(this, fragment.getActivity()).request();
    }
}
