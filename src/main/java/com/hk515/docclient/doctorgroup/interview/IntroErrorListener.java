/*
 * Handles a failed request for the introduction by calling showContent(false, false), the same
 * call made when parsing fails.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 介绍取不到：可重试
 */
class IntroErrorListener implements Response.ErrorListener {
    private final InterviewsIntroduceActivity activity;

    IntroErrorListener(InterviewsIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showContent(false, false);
    }
}
