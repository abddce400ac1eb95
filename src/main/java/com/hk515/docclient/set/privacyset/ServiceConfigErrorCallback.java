/*
 * Error listener for the same configuration load. It hides loading and calls
 * updateServiceView(false), the outcome of a success answer lacking IsSuccess or ReturnData, so
 * both failures look alike.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/**
 * DoctorConfig/GetPatientServicesConfig failed: the retry view.
 */
class ServiceConfigErrorCallback implements Response.ErrorListener {
    private final PatientServiceSetActivity activity;

    ServiceConfigErrorCallback(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.hideLoading(activity);
        activity.updateServiceView(false);
    }
}
