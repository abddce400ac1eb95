package com.hk515.docclient.set;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/**
 * The complaint page could not be loaded: the page asked for is asked again next time.
 */
class ComplaintsLoadErrorListener implements Response.ErrorListener {
    private final ComplaintActivity activity;

    ComplaintsLoadErrorListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.listView.onRefreshComplete();
        if (activity.pageIndex > 1) {
            activity.pageIndex--;
        }
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
