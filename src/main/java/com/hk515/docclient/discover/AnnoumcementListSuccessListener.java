package com.hk515.docclient.discover;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.hk515.entity.ActivityInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of activities arrived: after a refresh it replaces the list, else it is added at the end.
 * A full page moves pageIndex on and offers more; a shorter one is the last.
 */
class AnnoumcementListSuccessListener implements Response.Listener<JSONObject> {
    private final AnnoumcementActivity activity;

    AnnoumcementListSuccessListener(AnnoumcementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            activity.handler.sendEmptyMessage(0);
            return;
        }
        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
        int count = rows == null ? 0 : rows.length();
        if (activity.refreshing) {
            activity.announcements.clear();
            activity.refreshing = false;
        }
        Gson gson = new Gson();
        for (int i = 0; i < count; i++) {
            activity.announcements.add(gson.fromJson(rows.optJSONObject(i).toString(), ActivityInfo.class));
        }
        if (count >= HttpHelper.PAGE_SIZE) {
            activity.pageIndex++;
            activity.listView.enableLoadMore();
        } else {
            activity.listView.disableLoadMore();
        }
        activity.handler.sendEmptyMessage(0);
    }
}
