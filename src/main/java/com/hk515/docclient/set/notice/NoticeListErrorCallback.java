/*
 * Shows a network-error toast when the notice list request fails; the list on screen is left as it
 * was.
 */
package com.hk515.docclient.set.notice;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/**
 * NoticeService/GetNoticeList failed.
 */
class NoticeListErrorCallback implements Response.ErrorListener {
    private final NoticeActivity activity;

    NoticeListErrorCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showToast("网络异常，请稍后重试");
    }
}
