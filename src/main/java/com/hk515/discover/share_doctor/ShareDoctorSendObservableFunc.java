package com.hk515.discover.share_doctor;

import com.hk515.utils.rxtest.ApiResponse;

import rx.a_2;

final class ShareDoctorSendObservableFunc implements rx.b.f<ApiResponse, a_2<ApiResponse>> {

    @Override
    public a_2<ApiResponse> a(final ApiResponse apiResponse) {
        // Each response gets its own ShareDoctorSendOnSubscribe, which keeps it until the send
        // runs.
        return a_2.a(new ShareDoctorSendOnSubscribe(this, apiResponse));
    }

}
