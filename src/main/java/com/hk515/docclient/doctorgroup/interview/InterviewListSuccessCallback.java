/*
 * Handles the first page of the interview list. The new rows replace the shared interviewList.
 * dataSaved is reset, and loadData reports success along with whether any rows arrived. A
 * non-success code reports failure and keeps the old list.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微访谈列表（MicroInterview/GetMicroInterviewList）的第一页到达
 */
class InterviewListSuccessCallback implements Response.Listener<JSONObject> {
    private final InterviewListActivity activity;
    private final boolean isRefresh;

    InterviewListSuccessCallback(InterviewListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The refresh indicator stops before any branch, so it also ends on a bad code.
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS) {
            activity.loadData(false, false);
            return;
        }
        activity.interviewList.clear();
        JSONArray array = ApiUtils.getDataArray(response);
        // A missing data array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            activity.interviewList.add(InterviewInfoParser.parse(array.optJSONObject(i)));
        }
        activity.dataSaved = false;
        // A successful but empty page gives loadData(true, false).
        activity.loadData(true, !activity.interviewList.isEmpty());
    }
}
