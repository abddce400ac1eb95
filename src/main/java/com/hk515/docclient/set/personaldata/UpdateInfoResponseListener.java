/*
 * Handles the UpdateDoctorInfo answer: the right button is re-enabled in every case, and a refusal
 * shows the server's message. Success returns the edited user to the caller with RESULT_OK and
 * closes the screen.
 */
package com.hk515.docclient.set.personaldata;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of DoctorUser/UpdateDoctorInfo: the edited user goes back to the caller under "Data".
 */
class UpdateInfoResponseListener implements Response.Listener<JSONObject> {
    private final ModifyDataActivity activity;

    UpdateInfoResponseListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Re-enabled before the check so that a refused update can be sent again.
        activity.findViewById(R.id.top_right).setClickable(true);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        ToastUtils.showToast("修改成功");
        Intent data = new Intent();
        data.putExtra("Data", activity.user);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
