/*
 * Volley error callback for publishing. It closes the progress dialog opened for the request and
 * toasts the generic request_fail string.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * 发布失败
 */
class QuestionErrorListener implements Response.ErrorListener {
    private final InterviewDetailActivity activity;

    QuestionErrorListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissing first keeps the dialog from staying on screen after the failure.
        HttpHelper.dismissProgressDialog(activity);
        ToastUtils.showToast(activity.getString(R.string.request_fail));
    }
}
