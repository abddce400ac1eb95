/*
 * Handles the interview detail response. It parses the ReturnData object into the detail activity,
 * passes the same JSON text to saveAnswer, and then shows the content. A missing IsSuccess or
 * missing data shows the failure state.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 微访谈详情（MicroInterview/GetMicroInterviewDetail）到达：显示，已结束的存入缓存
 */
class DetailResponseListener implements Response.Listener<JSONObject> {
    private final InterviewDetailActivity activity;

    DetailResponseListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("ReturnData");
        if (!response.optBoolean("IsSuccess") || data == null) {
            activity.showContent(false);
            return;
        }
        try {
            // parseDetail runs first, so a body it throws on is neither saved nor shown.
            activity.parseDetail(data);
            activity.saveAnswer(data.toString());
            activity.showContent(true);
        } catch (Exception e) {
            activity.showContent(false);
        }
    }
}
