/*
 * Volley error callback for a first-page search. It stops the pull indicator only when the request
 * came from a refresh, then calls updateResultView(false, false), the same call
 * SearchSuccessCallback makes on a non-success code.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 搜索请求失败
 */
class SearchErrorCallback implements Response.ErrorListener {
    private final InterviewSearchActivity activity;
    private final boolean isRefresh;

    SearchErrorCallback(InterviewSearchActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        activity.updateResultView(false, false);
    }
}
