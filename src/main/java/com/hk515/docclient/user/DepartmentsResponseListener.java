/*
 * Success listener for the department list. It hides loading, builds a new departments list from
 * the ReturnData rows and sets a fresh DepartmentAdapter on the list view. Unlike the city
 * listener it replaces the list object rather than clearing it.
 */
package com.hk515.docclient.user;

import com.android.volley.Response;
import com.hk515.entity.DepartmentsInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of BasicData/GetDepartments (rows DepartmentId, DepartmentName): the departments.
 */
class DepartmentsResponseListener implements Response.Listener<JSONObject> {
    private final ChooseDepartmentActivity activity;

    DepartmentsResponseListener(ChooseDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        HttpHelper.hideLoading(activity);
        JSONArray rows = response.optJSONArray("ReturnData");
        // A failed answer keeps the existing list and adapter and only shows ReturnMessage.
        if (!response.optBoolean("IsSuccess") || rows == null) {
            ToastUtils.showToast(response.optString("ReturnMessage"));
            return;
        }
        // A new list on every load; row fields DepartmentId and DepartmentName map onto
        // departmentsId and departmentsName.
        activity.departments = new ArrayList<DepartmentsInfo>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            DepartmentsInfo department = new DepartmentsInfo();
            department.setDepartmentsId(row.optString("DepartmentId"));
            department.setDepartmentsName(row.optString("DepartmentName"));
            activity.departments.add(department);
        }
        // Built only after the loop, so the inner adapter is created once the list is complete.
        activity.adapter = activity.new DepartmentAdapter();
        activity.listView.setAdapter(activity.adapter);
    }
}
