/*
 * Error listener for the blacklist removal: it closes the progress dialog opened for the request
 * and shows a fixed network toast, leaving the row in the list.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * SNS/DeleteBlacklist failed.
 */
class DeleteBlackErrorCallback implements Response.ErrorListener {
    private final BlackListActivity activity;

    DeleteBlackErrorCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog();
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
