package com.hk515.docclient.set.personaldata;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/**
 * SNS/QueryFans|QueryAttention failed.
 */
class DoctorListErrorListener implements Response.ErrorListener {
    private final DoctorListActivity activity;

    DoctorListErrorListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.hideProgress(activity);
        HttpHelper.showNetworkError(activity);
    }
}
