/*
 * Appends the next page to the shared interviewList and redraws it. The result code is not
 * checked.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微访谈列表的下一页到达：接在后面，不满 20 条时不再加载更多
 */
class LoadMoreSuccessCallback implements Response.Listener<JSONObject> {
    private final InterviewListActivity activity;

    LoadMoreSuccessCallback(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.listView.stopLoadMore();
        JSONArray array = ApiUtils.getDataArray(response);
        // A missing array counts as zero rows.
        int count = array == null ? 0 : array.length();
        for (int i = 0; i < count; i++) {
            activity.interviewList.add(InterviewInfoParser.parse(array.optJSONObject(i)));
        }
        activity.adapter.notifyDataSetChanged();
        // Pages hold 20 rows, so a short page means the end. For example, 13 rows disable
        // load-more, while exactly 20 keep it on.
        if (count < 20) {
            activity.listView.disableLoadMore();
        }
    }
}
