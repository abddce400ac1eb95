/*
 * Handles a failed first-page load of the interview list. It stops the pull-to-refresh indicator
 * only when the request came from a refresh, and then reports a failed load through
 * loadData(false, false).
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 微访谈列表取不到
 */
class InterviewListErrorCallback implements Response.ErrorListener {
    private final InterviewListActivity activity;
    private final boolean isRefresh;

    InterviewListErrorCallback(InterviewListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        activity.loadData(false, false);
    }
}
