/*
 * Volley success callback for a reply. It always closes the progress dialog. On IsSuccess it
 * dismisses the reply popup, toasts success and reloads the first fragment's first page; otherwise
 * it toasts ReturnMessage, or 回复失败 when that is absent.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 回复（MicroInterview/CreateQuestionReply）的结果：成功后关闭回复框、重新加载收到的提问
 */
class ReplyResponseListener implements Response.Listener<JSONObject> {
    private final InterviewDetailActivity activity;

    ReplyResponseListener(InterviewDetailActivity activity, InterviewQuestionInfo question) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        if (response.optBoolean("IsSuccess")) {
            // replyPopup may be null, so it is checked before dismiss.
            if (activity.replyPopup != null) {
                activity.replyPopup.dismiss();
            }
            ToastUtils.showToast("回复成功");
            // An empty fragment list skips the reload instead of failing on get(0).
            if (activity.fragments.size() > 0) {
                activity.fragments.get(0).loadFirstPage();
            }
        } else {
            ToastUtils.showToast(response.optString("ReturnMessage", "回复失败"));
        }
    }
}
