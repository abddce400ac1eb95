/*
 * Success listener for the existence check on RegistFirstActivity. A failed answer shows
 * ReturnMessage and a registered phone shows a toast. Only an unregistered phone starts
 * RegistSecondActivity.
 */
package com.hk515.docclient.user;

import android.content.Intent;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/CheckUserExists (ReturnData true: registered): a new phone goes on to
 * step two with the phone and password in "DATA".
 */
class CheckUserSuccessListener implements Response.Listener<JSONObject> {
    private final RegistFirstActivity activity;

    CheckUserSuccessListener(RegistFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
        } else if (response.optBoolean("ReturnData")) {
            ToastUtils.showToast("该手机号已注册，请直接登录");
        } else {
            // Phone and password are read from the activity when the answer arrives, so both must
            // already be set on it.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Username", activity.phone);
            params.put("Password", activity.password);
            Intent intent = new Intent(activity, RegistSecondActivity.class);
            // HashMap is Serializable, so putExtra stores the map as a serializable extra under
            // DATA.
            intent.putExtra("DATA", params);
            activity.startActivity(intent);
        }
    }
}
