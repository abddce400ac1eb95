/*
 * Appends the next page of My interviews from the raw response text. It redraws the list and stops
 * paging when the page holds fewer than 20 rows.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的微访谈下一页到达
 */
class LoadMoreSuccessListener implements Response.Listener<String> {
    private final MyInterviewActivity activity;

    LoadMoreSuccessListener(MyInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String text) {
        // The indicator stops before parsing, so it ends even when the text is not JSON.
        activity.listView.stopLoadMore();
        try {
            JSONArray array = ApiUtils.getDataArray(new JSONObject(text));
            int count = array == null ? 0 : array.length();
            for (int i = 0; i < count; i++) {
                activity.interviews.add(InterviewInfoParser.parse(array.optJSONObject(i)));
            }
            activity.adapter.notifyDataSetChanged();
            // For example, 7 rows disable load-more, while 20 keep it enabled.
            if (count < 20) {
                activity.listView.disableLoadMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
