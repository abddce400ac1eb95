/*
 * Handles the department list response. It rebuilds the picker's shared departments list from the
 * data array, caches the raw array text, prepends or adds the all entry, and reports the outcome
 * through showLoadResult. A bad code, a missing array or any exception reports failure.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科室（BasicData/GetDepartments）到达：存缓存，加「全部科室」，显示
 */
class DepartmentsLoadSuccessListener implements Response.Listener<JSONObject> {
    private final SelectInterviewDepartmentActivity activity;

    DepartmentsLoadSuccessListener(SelectInterviewDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray array = ApiUtils.getDataArray(response);
        // A successful code with no data array is still treated as a failure.
        if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS || array == null) {
            activity.showLoadResult(false, false);
            return;
        }
        try {
            // Clearing first keeps a retry from adding departments a second time.
            activity.departments.clear();
            activity.parseDepartments(activity.departments, array);
            // The cache gets the server array as received, before addAllDepartment runs, so the
            // all entry is not part of the cached text.
            activity.saveCache(array.toString());
            activity.addAllDepartment();
            // The second argument is true only when the server returned at least one department;
            // the all entry does not count.
            activity.showLoadResult(true, array.length() > 0);
        } catch (Exception e) {
            activity.showLoadResult(false, false);
        }
    }
}
