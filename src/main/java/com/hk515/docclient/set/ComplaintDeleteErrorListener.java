/*
 * Error listener for the delete request. It only shows a retry toast; items and pageOffset stay as
 * they were, so the row remains in the list.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/**
 * The complaint could not be deleted.
 */
class ComplaintDeleteErrorListener implements Response.ErrorListener {
    private final ComplaintActivity activity;

    ComplaintDeleteErrorListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showToast("删除失败，请稍后重试");
    }
}
