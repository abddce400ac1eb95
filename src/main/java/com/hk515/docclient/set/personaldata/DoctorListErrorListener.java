/*
 * On a failed fans or follows request, hides the progress view and shows a network-error toast;
 * the list already shown is not touched.
 */
package com.hk515.docclient.set.personaldata;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * SNS/QueryFans|QueryAttention failed.
 */
class DoctorListErrorListener implements Response.ErrorListener {
    private final DoctorListActivity activity;

    DoctorListErrorListener(DoctorListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.hideProgress(activity);
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
