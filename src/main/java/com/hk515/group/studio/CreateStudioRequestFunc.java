/*
 * Chain step that maps a studio whose room was created to the request Observable reporting that
 * creation to the server as successful.
 */
package com.hk515.group.studio;

import com.hk515.entity.Studio;
import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

class CreateStudioRequestFunc implements Func1<Studio, Observable<ApiResponse>> {
    final CreateStudioActivity activity;

    CreateStudioRequestFunc(CreateStudioActivity activity) {
        this.activity = activity;

    }

    @Override
    public Observable<ApiResponse> call(Studio studio) {
        return new NotifyEjabberdRequest(this, activity, studio).request();
    }
}
