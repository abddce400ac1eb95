/*
 * Volley error callback for the next page of search results. It stops the load-more indicator and
 * toasts request_fail, leaving the results already shown and the load-more state unchanged.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

/**
 * 搜索结果的下一页取不到
 */
class SearchLoadMoreErrorCallback implements Response.ErrorListener {
    private final InterviewSearchActivity activity;

    SearchLoadMoreErrorCallback(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.stopLoadMore();
        ToastUtils.showToast(activity.getString(R.string.request_fail));
    }
}
