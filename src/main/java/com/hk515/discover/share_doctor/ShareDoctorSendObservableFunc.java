/*
 * Maps each ApiResponse to an Observable that sends its chat message through
 * ShareDoctorSendOnSubscribe when subscribed.
 */
package com.hk515.discover.share_doctor;

import com.hk515.utils.rxtest.ApiResponse;

import rx.Observable;
import rx.functions.Func1;

final class ShareDoctorSendObservableFunc implements Func1<ApiResponse, Observable<ApiResponse>> {

    @Override
    public Observable<ApiResponse> call(final ApiResponse apiResponse) {
        return Observable.create(new ShareDoctorSendOnSubscribe(this, apiResponse));
    }

}
