package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.config.AppFlags;

import org.json.JSONObject;

/**
 * Answer of DoctorUser/UpdateDoctorCardCodeIsRead: the certificate reminder stays off once the
 * server knows it was seen; otherwise it comes back.
 */
class CardReadHandler implements Response.Listener<JSONObject> {
    private final SetIndexActivity activity;

    CardReadHandler(SetIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            AppFlags.certificateBubbleShown = true;
            activity.refreshState();
        }
    }
}
