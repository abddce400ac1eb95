/*
 * Request task whose API path comes from RequestHelper.postApi for the
 * "Common/ExperienceInterface" endpoint with null parameters.
 */
package com.hk515.utils;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class ExperienceRequest extends RequestTask {
    final ExperienceFetchFunc parent;

    ExperienceRequest(ExperienceFetchFunc parent, Activity activity) {
        super(activity);
        this.parent = parent;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("Common/ExperienceInterface", null);
    }
}
