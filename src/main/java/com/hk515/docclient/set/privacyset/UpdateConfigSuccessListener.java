/*
 * Success listener for the remote-doctor configuration save. It closes the progress dialog first,
 * then either shows the server's ReturnMessage or shows a success toast and finishes
 * RemoteDoctorSetActivity.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of DoctorConfig/UpdateRemoteDoctorServiceConfig.
 */
class UpdateConfigSuccessListener implements Response.Listener<JSONObject> {
    private final RemoteDoctorSetActivity activity;

    UpdateConfigSuccessListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog();
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            // Returning here keeps the screen open with the entered values after a rejected save.
            return;
        }
        ToastUtils.showToast("设置成功");
        activity.finish();
    }
}
