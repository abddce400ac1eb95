/*
 * Handles a failed request for interview detail. It calls showContent(false), the same call used
 * for a bad response or a parse error.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 微访谈详情取不到：可重新加载
 */
class DetailErrorListener implements Response.ErrorListener {
    private final InterviewDetailActivity activity;

    DetailErrorListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showContent(false);
    }
}
