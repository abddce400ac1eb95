/*
 * Appends the next page of search results to the shared resultList and refreshes the adapter.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果的下一页到达
 */
class SearchLoadMoreSuccessCallback implements Response.Listener<JSONObject> {
    private final InterviewSearchActivity activity;

    SearchLoadMoreSuccessCallback(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.listView.stopLoadMore();
        JSONArray array = ApiUtils.getDataArray(response);
        // A missing data array counts as zero rows.
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            activity.resultList.add(InterviewInfoParser.parse(array.optJSONObject(i)));
        }
        activity.adapter.notifyDataSetChanged();
        // A short page is treated as the last one. With a pageSize of 10, a reply of 7 rows
        // appends 7 and disables load-more, while 10 rows keep load-more on, so a full last page
        // is followed by one more empty request.
        if (count < activity.pageSize) {
            activity.listView.disableLoadMore();
        }
    }
}
