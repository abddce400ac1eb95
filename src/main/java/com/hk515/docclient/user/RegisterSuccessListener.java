/*
 * Hides the loading view and makes the top-right view clickable again on every answer. When
 * IsSuccess is false, it shows ReturnMessage and stays on step four. Otherwise it opens
 * RegistSuccessActivity with skipCertificate as DATA and finishes step four.
 */
package com.hk515.docclient.user;

import android.content.Intent;

import com.android.volley.Response;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of api/DoctorUser/RegisterDoctor: the success screen ("DATA" true when the certificate
 * was skipped), or the server's reason.
 */
class RegisterSuccessListener implements Response.Listener<JSONObject> {
    private final RegistFourthActivity activity;

    RegisterSuccessListener(RegistFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        // This comes before the IsSuccess check, so a refused registration can be submitted again.
        activity.findViewById(R.id.top_right).setClickable(true);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        Intent intent = new Intent(activity, RegistSuccessActivity.class);
        intent.putExtra("DATA", activity.skipCertificate);
        activity.startActivity(intent);
        activity.finish();
    }
}
