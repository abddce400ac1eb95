/*
 * Handles the first page of My interviews. The parsed rows replace the shared interviews list, and
 * updateListState reports success along with whether any rows arrived. A bad code or any exception
 * reports failure.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的微访谈（MicroInterview/GetUserMicroInterviewList）第一页到达
 */
class ListSuccessListener implements Response.Listener<JSONObject> {
    private final MyInterviewActivity activity;
    private final boolean isRefresh;

    ListSuccessListener(MyInterviewActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The indicator stops on every outcome, before any checks.
        if (isRefresh) {
            activity.listView.stopRefresh();
        }
        try {
            if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS) {
                activity.updateListState(false, false);
                return;
            }
            // If an exception occurs after this line, the list may be left empty or partly filled,
            // while the state shows failure.
            activity.interviews.clear();
            JSONArray array = ApiUtils.getDataArray(response);
            // A missing data array leaves the list empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                activity.interviews.add(InterviewInfoParser.parse(array.optJSONObject(i)));
            }
            activity.updateListState(true, !activity.interviews.isEmpty());
        } catch (Exception e) {
            activity.updateListState(false, false);
        }
    }
}
