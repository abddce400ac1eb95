/*
 * Handles one page of the complaint list. The pull-to-refresh spinner is stopped first on every
 * answer. Rows are parsed into maps and inserted, in their own order, at the top of items.
 * pageIndex is shared with the pull-down listener, which raises it before each load.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/UserOther/GetComplaintsInfo: a page of older records (oldest first) goes above
 * the ones shown.
 */
class ComplaintsLoadListener implements Response.Listener<JSONObject> {
    private final ComplaintActivity activity;

    ComplaintsLoadListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.listView.onRefreshComplete();
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONArray rows = response.optJSONArray("ReturnData");
        // An empty page after the first undoes that increment with a toast, so the same page is
        // requested next time. An empty first page just shows nothing.
        if (rows == null || rows.length() == 0) {
            if (activity.pageIndex > 1) {
                activity.pageIndex--;
                ToastUtils.showToast("没有更多记录了");
            }
            return;
        }
        List<Map> page = new ArrayList<Map>();
        // Rows go into a separate list first, so a parse error leaves items unchanged.
        try {
            for (int i = 0; i < rows.length(); i++) {
                Map item = new HashMap();
                activity.fillComplaintItem(rows.getJSONObject(i), item);
                page.add(item);
            }
        } catch (JSONException e) {
            ToastUtils.showToast("数据解析失败");
            return;
        }
        activity.items.addAll(0, page);
        activity.adapter.notifyDataSetChanged();
        // Only the first page makes the list jump to its last row.
        if (activity.pageIndex == 1) {
            activity.listView.setSelection(activity.items.size() - 1);
        }
    }
}
