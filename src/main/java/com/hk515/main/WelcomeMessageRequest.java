package com.hk515.main;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

/**
 * POSTs to the WelcomeMessage API with no extra parameters. runningActivity goes to RequestTask.
 */
class WelcomeMessageRequest extends RequestTask {
    final DoctorAssistantActivity activity;

    WelcomeMessageRequest(DoctorAssistantActivity act, Activity runningActivity) {
        super(runningActivity);
        activity = act;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("WelcomeMessage", null);
    }
}
