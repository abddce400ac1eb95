/*
 * Appends one page of score records from Score/GetScoreList to the detail screen's list and
 * decides whether another page may load. Each row becomes a map under the screen's three keys, and
 * pageIndex advances once per good page.
 */
package com.hk515.docclient.set.integral;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of Score/GetScoreList (rows Score, CreateDate, Remark): a page of records goes below the
 * list; a short page ends loading more.
 */
class IntegralListCallback implements Response.Listener<JSONObject> {
    /**
     * A page with at least this many rows counts as full, so load-more stays on; a shorter page
     * turns it off.
     */
    private static final int PAGE_SIZE = 20;
    private final IntegralDetailActivity activity;

    IntegralListCallback(IntegralDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Called before the success check, so the footer stops spinning on a failed answer too.
        activity.listView.stopLoadMore();
        JSONArray rows = response.optJSONArray("ReturnData");
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Map<String, String> item = new HashMap<String, String>();
            int score = row.optInt("Score");
            // Positive scores get a plus sign: 5 shows "+5", while -3 keeps its own minus and 0
            // shows "0".
            item.put(activity.integralKey, (score > 0 ? "+" : "") + score);
            item.put(activity.dateKey, row.optString("CreateDate"));
            item.put(activity.detailKey, row.optString("Remark"));
            activity.items.add(item);
        }
        activity.pageIndex++;
        if (rows.length() >= PAGE_SIZE) {
            activity.listView.enableLoadMore();
        } else {
            activity.listView.disableLoadMore();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
