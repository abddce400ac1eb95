/*
 * Success listener for the blacklist query. On a good answer it replaces the contents of
 * activity.blackInfos with rows parsed by parseBlackInfo. It then calls showList with true and
 * with whether any rows came back.
 */
package com.hk515.docclient.set.privacyset;

import com.android.volley.Response;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of SNS/QueryBlacklist: the blacklisted doctors and patients.
 */
class QueryBlackListCallback implements Response.Listener<JSONObject> {
    private final BlackListActivity activity;

    QueryBlackListCallback(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray rows = response.optJSONArray("ReturnData");
        // A failure or missing ReturnData still passes true as the first flag, unlike the
        // network-error call showList(false, false).
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            activity.showList(true, false);
            return;
        }
        // Cleared before filling, so a repeated query does not duplicate rows.
        activity.blackInfos.clear();
        for (int i = 0; i < rows.length(); i++) {
            activity.blackInfos.add(activity.parseBlackInfo(rows.optJSONObject(i)));
        }
        activity.showList(true, !activity.blackInfos.isEmpty());
    }
}
