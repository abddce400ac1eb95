/*
 * Handles the server's answer to adding a complaint. The send button is made clickable again
 * first, whatever the outcome. On success, each returned row is turned into a map by
 * fillComplaintItem and appended to items, and pageOffset goes up by one per row.
 */
package com.hk515.docclient.set;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of api/UserOther/AddComplaint: the new record (the newest one) goes below the list.
 */
class ComplaintAddListener implements Response.Listener<JSONObject> {
    private final ComplaintActivity activity;

    ComplaintAddListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.sendButton.setClickable(true);
        JSONArray rows = response.optJSONArray("ReturnData");
        // A failed answer or a missing row array shows the server message, and the typed text is
        // kept.
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // A parse error stops the loop, but rows already appended stay. The input is still cleared
        // and the list still refreshed and scrolled to its last row.
        try {
            for (int i = 0; i < rows.length(); i++) {
                Map item = new HashMap();
                activity.fillComplaintItem(rows.getJSONObject(i), item);
                activity.items.add(item);
                activity.pageOffset++;
            }
        } catch (JSONException e) {
            ToastUtils.showToast("数据解析失败");
        }
        activity.contentEdit.setText("");
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.items.size() - 1);
    }
}
