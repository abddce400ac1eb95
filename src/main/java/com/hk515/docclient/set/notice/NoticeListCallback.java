/*
 * Replaces the notice screen's list with the notices in the GetNoticeList answer and refreshes the
 * adapter. A failed answer keeps the old list and shows the server's message.
 */
package com.hk515.docclient.set.notice;

import com.android.volley.Response;
import com.hk515.entity.NoticeInfo;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of NoticeService/GetNoticeList: the notices, newest first.
 */
class NoticeListCallback implements Response.Listener<JSONObject> {
    private final NoticeActivity activity;

    NoticeListCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray rows = response.optJSONArray("ReturnData");
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // The list is cleared only after the answer proves good, so a refusal never empties the
        // screen.
        activity.notices.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            activity.notices.add(new NoticeInfo(row.optString("NoticeID"), row.optString("Content"),
                    row.optString("SendDate"), row.optInt("SendType"), row.optInt("NoticeType"),
                    row.optString("NoticeName"), row.optBoolean("IsRead")));
        }
        activity.adapter.notifyDataSetChanged();
        // An empty but successful answer still clears the list, then tells the user there are no
        // notices.
        if (rows.length() == 0) {
            ToastUtils.showToast("暂无通告");
        }
    }
}
