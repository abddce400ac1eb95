package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/CheckPhoneIsBind (ReturnData true: bound to an account); a free phone
 * is sent its code, whose answer comes back here too and goes to the screen's handler.
 */
class CheckPhoneCallback implements Response.Listener<JSONObject> {
    private final BindPhoneActivity activity;
    private boolean codeRequested;

    CheckPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            activity.handler.obtainMessage(BindPhoneHandler.CODE_FAILED, response.optString("ReturnMessage")).sendToTarget();
        } else if (codeRequested) {
            activity.handler.obtainMessage(BindPhoneHandler.CODE_SENT, response.optString("ReturnData")).sendToTarget();
        } else if (response.optBoolean("ReturnData")) {
            activity.handler.obtainMessage(BindPhoneHandler.CODE_FAILED, "该手机号已被绑定").sendToTarget();
        } else {
            codeRequested = true;
            JSONObject json = new JSONObject();
            try {
                json.put("MobilePhone", activity.phone);
                json.put("OperationType", 3);
            } catch (JSONException e) {
            }
            HttpHelper.post(activity, json, "DoctorUser/GetMobilePhoneCaptcha", this);
        }
    }
}
