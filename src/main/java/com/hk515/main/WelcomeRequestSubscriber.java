/*
 * Result subscriber for the welcome request. Both outcomes dismiss the pop-up loading and restore
 * the input draft. A failure also sets isOnline to true before the draft is restored.
 */
package com.hk515.main;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class WelcomeRequestSubscriber extends ResultSubscriber {

    final DoctorAssistantActivity activity;

    WelcomeRequestSubscriber(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void onSuccess(ApiResponse result) {
        RequestHelper.dismissPopLoading();
        activity.restoreDraft();
    }

    @Override
    public void onFailure(ApiResponse result) {
        RequestHelper.dismissPopLoading();
        activity.isOnline = true;
        activity.restoreDraft();
    }
}
