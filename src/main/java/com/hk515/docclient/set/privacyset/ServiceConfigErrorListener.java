/*
 * Remote-doctor counterpart of the patient-service error callback. It hides loading and calls
 * RemoteDoctorSetActivity.showContent(false), the call the success listener makes for a failed
 * answer.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/**
 * DoctorConfig/GetPatientServicesConfig (remote doctor) failed: the retry view.
 */
class ServiceConfigErrorListener implements Response.ErrorListener {
    private final RemoteDoctorSetActivity activity;

    ServiceConfigErrorListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.hideLoading(activity);
        activity.showContent(false);
    }
}
