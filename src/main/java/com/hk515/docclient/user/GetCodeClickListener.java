/*
 * Reads the phone typed on step two, checks it is a mobile number, stores it on the activity and
 * posts it with OperationType 1 to DoctorUser/GetMobilePhoneCaptcha. The same object takes the
 * reply and the network error and turns each into a message for the screen's handler: CODE_SENT
 * with ReturnData, or CODE_FAILED with ReturnMessage or a fixed network text.
 */
package com.hk515.docclient.user;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "点击获取" of step two: asks a registration code for the phone; its answer goes to the screen's
 * handler.
 */
class GetCodeClickListener implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    private final RegistSecondActivity activity;

    GetCodeClickListener(RegistSecondActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString().trim();
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils.showToast("请输入11位正确的手机号");
            return;
        }
        // activity.phone is set before the request goes out and is not cleared here when the
        // request fails, so SecondStepNextClickListener finds a phone once any valid number has
        // been submitted.
        activity.phone = phone;
        JSONObject json = new JSONObject();
        try {
            json.put("MobilePhone", phone);
            json.put("OperationType", 1);
        } catch (JSONException e) {
        }
        HttpHelper.post(activity, json, "DoctorUser/GetMobilePhoneCaptcha", this, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optBoolean("IsSuccess")) {
            activity.handler.obtainMessage(RegistSecondHandler.CODE_SENT, response.optString("ReturnData")).sendToTarget();
        } else {
            activity.handler.obtainMessage(RegistSecondHandler.CODE_FAILED, response.optString("ReturnMessage")).sendToTarget();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.handler.obtainMessage(RegistSecondHandler.CODE_FAILED, "网络异常，请稍后重试").sendToTarget();
    }
}
