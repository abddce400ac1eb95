/*
 * Volley success callback for publishing. It closes the progress dialog on every response, then
 * branches on IsSuccess in the body.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 发布（MicroInterview/CreateQuestion）的结果：成功后清空输入、重新加载第一页
 */
class QuestionResponseListener implements Response.Listener<JSONObject> {
    private final InterviewDetailActivity activity;

    QuestionResponseListener(InterviewDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        if (response.optBoolean("IsSuccess")) {
            activity.publishEdit.setText("");
            ToastUtils.showToast("发布成功");
            // Only the first fragment reloads its first page; the size check skips the reload when
            // no fragment exists.
            if (activity.fragments.size() > 0) {
                activity.fragments.get(0).loadFirstPage();
            }
        } else {
            // Shows the server's ReturnMessage, falling back to 发布失败 when the key is absent.
            ToastUtils.showToast(response.optString("ReturnMessage", "发布失败"));
        }
    }
}
