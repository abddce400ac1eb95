/*
 * When a blacklist request fails, closes the progress dialog shown for it and toasts the generic
 * request_fail string. The error's details are not shown, and the dossier stays open.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * 拉黑请求失败
 */
class BlacklistErrorListener implements Response.ErrorListener {
    private final PatientServiceDossierActivity activity;

    BlacklistErrorListener(PatientServiceDossierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog(activity);
        ToastUtils.showToast(activity.getString(R.string.request_fail));
    }
}
