/*
 * Handles a failed next-page load of My interviews. It ends the load-more indicator and shows the
 * request-failed toast. Existing rows and paging are unchanged.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

/**
 * 我的微访谈下一页取不到
 */
class LoadMoreErrorListener implements Response.ErrorListener {
    private final MyInterviewActivity activity;

    LoadMoreErrorListener(MyInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.stopLoadMore();
        ToastUtils.showToast(activity.getString(R.string.request_fail));
    }
}
