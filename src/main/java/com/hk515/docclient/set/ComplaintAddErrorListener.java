package com.hk515.docclient.set;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.utils.ToastUtils;

/**
 * The complaint could not be sent: the text stays for another try.
 */
class ComplaintAddErrorListener implements Response.ErrorListener {
    private final ComplaintActivity activity;

    ComplaintAddErrorListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.sendButton.setClickable(true);
        ToastUtils.showToast("发送失败，请稍后重试");
    }
}
