/*
 * flatMap step in the cached-token chain that swaps the incoming value for a validation request
 * for activity.token, run on an io thread. That incoming value is always empty here because of the
 * filter before it.
 */
package com.hk515.bp;

import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;

class TokenValidationFunc implements rx.functions.Func1<String, Observable<ApiResponse>> {

    final BpWebActivity activity;

    TokenValidationFunc(BpWebActivity activity) {
        this.activity = activity;
    }

    /**
     * 验证token是否有效
     */
    @Override
    public Observable<ApiResponse> call(String sTokenMsg) {
        return new TokenValidationRequest(this, activity).request();
    }

}
