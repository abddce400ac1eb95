package com.hk515.docclient.set.integral;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Answer of Score/GetUserScore: shows the user's score.
 */
class ManagerUserScoreCallback implements Response.Listener<JSONObject> {
    private final IntegralManagerActivity activity;

    ManagerUserScoreCallback(IntegralManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject score = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || score == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        activity.score = score.optString("Score");
        activity.scoreText.setText(activity.score);
    }
}
