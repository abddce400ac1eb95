/*
 * Closes the progress dialog and toasts ReturnMessage, falling back to toast_handle_success or
 * request_fail when that message is empty. Only a true IsSuccess finishes the dossier.
 */
package com.hk515.docclient.patientservice;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 拉黑（SNS/AddBlacklist）的结果：提示服务器的话；成功后关闭病历
 */
class BlacklistSuccessListener implements Response.Listener<JSONObject> {
    private final PatientServiceDossierActivity activity;

    BlacklistSuccessListener(PatientServiceDossierActivity activity, String userId) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        // optString gives an empty string when the key is missing, so the fallbacks apply then
        // too.
        String message = response.optString("ReturnMessage");
        if (response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(message.length() > 0 ? message : activity.getString(R.string.toast_handle_success));
            activity.finish();
        } else {
            ToastUtils.showToast(message.length() > 0 ? message : activity.getString(R.string.request_fail));
        }
    }
}
