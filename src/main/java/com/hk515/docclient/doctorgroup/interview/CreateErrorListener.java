/*
 * Volley failure handler shared by the question and create-interview screens. It hides the
 * progress dialog and shows the generic request_fail text; the error itself is not read.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * 提问、发起失败
 */
class CreateErrorListener implements Response.ErrorListener {
    private final Activity activity;

    /**
     * The two constructors limit use to these two screens, and both keep only the Activity.
     */
    CreateErrorListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    CreateErrorListener(CreateInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        HttpHelper.dismissProgressDialog(activity);
        ToastUtils.showToast(activity.getString(R.string.request_fail));
    }
}
