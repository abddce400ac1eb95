/*
 * Serves both as the error listener of the doctor-info request and as the retry button's handler.
 * A failure shows the error view, and a tap on retry calls loadUserInfo again.
 */
package com.hk515.docclient.set.personaldata;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;

/**
 * DoctorUser/GetDoctorInfo failed: the page tells of it, and its retry button loads again.
 */
class DoctorInfoErrorListener implements Response.ErrorListener, View.OnClickListener {
    private final PersonalDataActivity activity;

    DoctorInfoErrorListener(PersonalDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.showError(activity, this);
    }

    @Override
    public void onClick(View v) {
        activity.loadUserInfo();
    }
}
