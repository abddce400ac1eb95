/*
 * Success listener for the remote-doctor configuration load. It mirrors ServiceConfigCallback but
 * writes serviceCount instead of acceptCount and ends in showContent rather than
 * updateServiceView. Loading is hidden first on every path.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * Answer of DoctorConfig/GetPatientServicesConfig (remote doctor): daily limit, price, opening
 * date and whether they may still be changed.
 */
class ServiceConfigSuccessListener implements Response.Listener<JSONObject> {
    private final RemoteDoctorSetActivity activity;

    ServiceConfigSuccessListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        JSONObject config = response.optJSONObject("ReturnData");
        // IsSuccess false and a missing ReturnData both fall through to showContent(false).
        if (!response.optBoolean("IsSuccess") || config == null) {
            activity.showContent(false);
            return;
        }
        activity.serviceCount = config.optInt("PeopleAmountLimitEveryDay");
        activity.price = config.optInt("Price");
        activity.openDate = config.optString("OpenDate");
        // A missing IsEditable counts as true; missing numbers read as 0 through optInt.
        activity.editable = config.optBoolean("IsEditable", true);
        activity.showContent(true);
    }
}
