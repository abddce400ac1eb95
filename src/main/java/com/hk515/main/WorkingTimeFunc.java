/*
 * map step that ignores the response and passes activity.setupChat()'s boolean down the
 * DoctorAssistantActivity chain.
 */
package com.hk515.main;

import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class WorkingTimeFunc implements Func1<ApiResponse, Boolean> {
    final DoctorAssistantActivity activity;

    WorkingTimeFunc(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public Boolean call(ApiResponse parameter) {
        return activity.setupChat();
    }
}
