/*
 * Shared result handler for the question and create-interview requests, with the constructor
 * choosing which. The reply, whatever its type T, is re-parsed from its text form, so String and
 * JSONObject replies follow one path.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 提问（MicroInterview/CreateQuestion，答复为文字）或发起微访谈（MicroInterview/CreateMicroInterview，
 * 答复为 JSONObject）的结果：成功后关闭页面，提问时详情的「我的提问」、发起时微访谈列表重新加载
 */
class CreateSuccessListener<T> implements Response.Listener<T> {
    private final Activity activity;
    /**
     * Set only by the constructor: true for the question screen, false for create-interview.
     */
    private final boolean question;

    CreateSuccessListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
        this.question = true;
    }

    CreateSuccessListener(CreateInterviewActivity activity) {
        this.activity = activity;
        this.question = false;
    }

    @Override
    public void onResponse(T answer) {
        HttpHelper.dismissProgressDialog(activity);
        String failed = question ? "提问失败" : "发起失败";
        try {
            // A reply whose text is not JSON falls to the catch and shows the failure toast.
            JSONObject response = new JSONObject(answer.toString());
            if (response.optBoolean("IsSuccess")) {
                ToastUtils.showToast(question ? "提问成功" : "发起成功");
                if (question) {
                    // These static flags tell the detail or list screen to reload. They are set
                    // before finish(), so they are already in place when that screen shows again.
                    InterviewDetailActivity.shouldRefreshMyQuestion = true;
                } else {
                    InterviewListActivity.loginStateChanged = true;
                }
                activity.finish();
            } else {
                // The server's ReturnMessage is shown when present, otherwise the fixed failure
                // text.
                ToastUtils.showToast(response.optString("ReturnMessage", failed));
            }
        } catch (Exception e) {
            ToastUtils.showToast(failed);
        }
    }
}
