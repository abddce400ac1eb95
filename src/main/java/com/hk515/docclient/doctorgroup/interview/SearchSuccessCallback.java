/*
 * Handles the first page of search results. A non-success code is passed to updateResultView as a
 * failure. Otherwise resultList is replaced with the parsed rows, and the view is told the search
 * succeeded and whether anything was found.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果（MicroInterview/GetMicroInterviewList，KeyWord）的第一页到达
 */
class SearchSuccessCallback implements Response.Listener<JSONObject> {
    private final InterviewSearchActivity activity;
    private final boolean isRefresh;

    SearchSuccessCallback(InterviewSearchActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The refresh indicator is stopped before the code check, so it stops on both outcomes.
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS) {
            activity.updateResultView(false, false);
            return;
        }
        activity.resultList.clear();
        JSONArray array = ApiUtils.getDataArray(response);
        for (int i = 0; array != null && i < array.length(); i++) {
            activity.resultList.add(InterviewInfoParser.parse(array.optJSONObject(i)));
        }
        // The second argument is false for an empty result, for example a data array of length
        // zero or a missing one.
        activity.updateResultView(true, !activity.resultList.isEmpty());
    }
}
