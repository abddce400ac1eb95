/*
 * Handles a failed question-delete request from DetailListFragment. It reaches the hosting
 * activity through fragment.activity to close the progress dialog and to load the request-failed
 * string. The fragment's question list is left as it was.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * 删除失败
 */
class DeleteErrorListener implements Response.ErrorListener {
    private final DetailListFragment fragment;

    DeleteErrorListener(DetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog(fragment.activity);
        ToastUtils.showToast(fragment.activity.getString(R.string.request_fail));
    }
}
