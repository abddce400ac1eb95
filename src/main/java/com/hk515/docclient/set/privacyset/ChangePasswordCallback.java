/*
 * Handles the ChangePassword answer: the right button is re-enabled either way, and a refusal
 * shows the server's message and keeps the screen open. Success shows a toast asking the user to
 * sign in again and closes the screen with RESULT_OK.
 */
package com.hk515.docclient.set.privacyset;

import android.app.Activity;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/ChangePassword: RESULT_OK, on which the privacy screen signs out to
 * the login screen.
 */
class ChangePasswordCallback implements Response.Listener<JSONObject> {
    private final ModifyPasswordActivity activity;

    ChangePasswordCallback(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.findViewById(R.id.top_right).setClickable(true);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast("密码修改成功，请重新登录");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
