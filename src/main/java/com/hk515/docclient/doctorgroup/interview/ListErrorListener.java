/*
 * Handles a failed first-page load of My interviews. It stops the refresh indicator only for a
 * pull-to-refresh request, and then calls updateListState(false, false).
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 我的微访谈取不到
 */
class ListErrorListener implements Response.ErrorListener {
    private final MyInterviewActivity activity;
    private final boolean isRefresh;

    ListErrorListener(MyInterviewActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        activity.updateListState(false, false);
    }
}
