/*
 * Error listener for the registration existence check. It shows a fixed network toast only, with
 * no dialog to close, and the first step stays as it was.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/**
 * api/DoctorUser/CheckUserExists failed.
 */
class CheckUserErrorListener implements Response.ErrorListener {
    private final RegistFirstActivity activity;

    CheckUserErrorListener(RegistFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
