/*
 * Parses the Score/GetUserScore answer from raw text, then keeps the score string on the manager
 * screen and shows it. A parse error or a refused request only shows a toast and leaves the old
 * score.
 */
package com.hk515.docclient.set.integral;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of Score/GetUserScore (as text): shows the user's score.
 */
class ManagerUserScoreCallback implements Response.Listener<String> {
    private final IntegralManagerActivity activity;

    ManagerUserScoreCallback(IntegralManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String text) {
        JSONObject response;
        try {
            response = new JSONObject(text);
        } catch (JSONException e) {
            ToastUtils.showToast("数据解析失败");
            return;
        }
        JSONObject score = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || score == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // optString gives an empty string when Score is absent, and that empty string is both
        // stored and shown.
        activity.score = score.optString("Score");
        activity.scoreText.setText(activity.score);
    }
}
