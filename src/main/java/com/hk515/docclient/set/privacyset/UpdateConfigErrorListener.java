/*
 * Error listener for the remote-doctor configuration save. It closes the progress dialog and shows
 * a fixed network toast, and does not finish the activity, so the entered values remain.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * DoctorConfig/UpdateRemoteDoctorServiceConfig failed.
 */
class UpdateConfigErrorListener implements Response.ErrorListener {
    private final RemoteDoctorSetActivity activity;

    UpdateConfigErrorListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog();
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
