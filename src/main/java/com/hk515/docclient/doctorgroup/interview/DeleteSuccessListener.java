/*
 * Handles a delete response for one question, using the fragment's shared questions list and
 * adapter. The progress dialog on the hosting activity closes on every outcome. The question is
 * removed only when the server reports success.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 删除提问（MicroInterview/DeleteQuestion）的结果：成功后从列表去掉
 */
class DeleteSuccessListener implements Response.Listener<JSONObject> {
    private final DetailListFragment fragment;
    private final InterviewQuestionInfo question;

    DeleteSuccessListener(DetailListFragment fragment, InterviewQuestionInfo question) {
        this.fragment = fragment;
        this.question = question;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(fragment.activity);
        // IsSuccess defaults to false, so a body without it is treated as a failure.
        if (response.optBoolean("IsSuccess")) {
            // This drops the question object captured at request time, then redraws the list.
            fragment.questions.remove(question);
            fragment.adapter.notifyDataSetChanged();
            ToastUtils.showToast("删除成功");
        } else {
            ToastUtils.showToast(response.optString("ReturnMessage", "删除失败"));
        }
    }
}
