/*
 * Handles a delete response for one interview that was captured when the request was built. The
 * progress dialog closes on every response. The list changes only when the server reports success.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.entity.InterviewInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 删除微访谈（MicroInterview/DeleteMicroInterview）的结果：成功后从列表去掉
 */
class DeleteSuccessCallback implements Response.Listener<JSONObject> {
    private final InterviewListActivity activity;
    private final InterviewInfo info;

    DeleteSuccessCallback(InterviewListActivity activity, InterviewInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        // A missing IsSuccess counts as false, so an unexpected body takes the failure branch.
        if (response.optBoolean("IsSuccess")) {
            // This removes the exact InterviewInfo that was long-pressed. notifyDataSetChanged
            // then makes the adapter redraw without it.
            activity.interviewList.remove(info);
            activity.adapter.notifyDataSetChanged();
            ToastUtils.showToast("删除成功");
        } else {
            // The server's ReturnMessage is shown when present; otherwise the fixed failure text
            // is used.
            ToastUtils.showToast(response.optString("ReturnMessage", "删除失败"));
        }
    }
}
