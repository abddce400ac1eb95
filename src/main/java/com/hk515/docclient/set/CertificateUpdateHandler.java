package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/UpdateCertificateCode: the user now waits for review (state 3) with the
 * number sent.
 */
class CertificateUpdateHandler implements Response.Listener<JSONObject> {
    private final CertificateNumberActivity activity;

    CertificateUpdateHandler(CertificateNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        activity.user.setCertificateNumber(activity.numberEdit.getText().toString().trim());
        activity.user.setVerifyState(3);
        ToastUtils.showToast("提交成功，请等待审核");
        activity.finish();
    }
}
