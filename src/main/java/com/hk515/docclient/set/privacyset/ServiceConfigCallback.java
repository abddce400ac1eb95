/*
 * Success listener for the patient-service configuration load. It hides the loading view, copies
 * four ReturnData fields into PatientServiceSetActivity, then calls updateServiceView(true). A
 * failed or empty answer calls updateServiceView(false), as the error callback does.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * Answer of DoctorConfig/GetPatientServicesConfig: the doctor's daily limit, price, opening date
 * and whether they may still be changed.
 */
class ServiceConfigCallback implements Response.Listener<JSONObject> {
    private final PatientServiceSetActivity activity;

    ServiceConfigCallback(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        JSONObject config = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || config == null) {
            activity.updateServiceView(false);
            return;
        }
        // optInt yields 0 for a missing or non-numeric field, so an absent limit or price reads as
        // 0.
        activity.acceptCount = config.optInt("PeopleAmountLimitEveryDay");
        activity.price = config.optInt("Price");
        activity.openDate = config.optString("OpenDate");
        // IsEditable defaults to true when the field is absent.
        activity.editable = config.optBoolean("IsEditable", true);
        activity.updateServiceView(true);
    }
}
