package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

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
        activity.user.setOccupationalphysiciannumber(activity.numberEdit.getText().toString().trim());
        // Under review: verify state 3, the stored DoctorStatus 2.
        UserManager.getInstance().setDoctorStatus(2);
        ToastUtils.showToast("提交成功，请等待审核");
        activity.finish();
    }
}
