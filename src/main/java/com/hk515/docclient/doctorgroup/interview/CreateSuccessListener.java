package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 提问（MicroInterview/CreateQuestion）的结果：成功后回到详情，「我的提问」重新加载
 */
class CreateSuccessListener implements Response.Listener<String> {
    private final InterviewsQuestionActivity activity;

    CreateSuccessListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String text) {
        HttpHelper.dismissProgressDialog(activity);
        try {
            JSONObject response = new JSONObject(text);
            if (response.optBoolean("IsSuccess")) {
                ToastUtils.showToast("提问成功");
                InterviewDetailActivity.shouldRefreshMyQuestion = true;
                activity.finish();
            } else {
                ToastUtils.showToast(response.optString("ReturnMessage", "提问失败"));
            }
        } catch (Exception e) {
            ToastUtils.showToast("提问失败");
        }
    }
}
