/*
 * Handles the reply to the subscription list request. It closes the dialog and, on failure, shows
 * the server message. On success it turns each row into a map keyed by the activity's key names
 * and installs a fresh adapter over the new list. The item listener toggles these maps and the
 * confirm listener reads them.
 */
package com.hk515.docclient.information;

import com.android.volley.Response;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The departments and the doctor's subscriptions (SpecialNews/GetSubscriptionList) fill the list. */
class SubscriptionListCallback implements Response.Listener<JSONObject> {
    final OrderActivity activity;

    SubscriptionListCallback(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.dismissProgressDialog(activity);
        if (!response.optBoolean("IsSuccess")) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
        // A new list replaces the old one; with no XDATAS array it stays empty and the list shows
        // no rows.
        activity.departments = new ArrayList<Map<String, Object>>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            Map<String, Object> department = new HashMap<String, Object>();
            department.put(activity.departmentIdKey, row.optString("DepartmentId"));
            department.put(activity.departmentNameKey, row.optString("DepartmentName"));
            // optBoolean gives false for a missing field, so such a department starts unmarked
            // and, when IsEnableSubscription is missing, cannot be toggled.
            department.put(activity.checkedKey, row.optBoolean("IsSubscription"));
            department.put(activity.enableOrderKey, row.optBoolean("IsEnableSubscription"));
            activity.departments.add(department);
        }
        // A new adapter from the activity's inner class is set each time, instead of the old
        // adapter being notified.
        activity.adapter = activity.new DepartmentAdapter();
        activity.listView.setAdapter(activity.adapter);
    }
}
