/*
 * On a successful bind, stores the new phone on the signed-in user, stops the code countdown and
 * clears the code box. It then sets isBound to false and redraws, which returns the screen to the
 * state where the right button offers unbinding.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/UserBindPhone: the user's phone is the new one, shown as bound.
 */
class BindPhoneCallback implements Response.Listener<JSONObject> {
    private final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast("绑定成功");
        UserManager.getInstance(activity.getApplicationContext()).getUser().setMobilePhone(activity.phone);
        activity.countDownTimer.cancel();
        // cancel does not run onFinish, so it is called directly to do the end-of-countdown work
        // now.
        activity.countDownTimer.onFinish();
        activity.codeEdit.setText("");
        activity.isBound = false;
        activity.updateBindState();
    }
}
