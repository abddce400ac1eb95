/*
 * Handles a network failure while fetching departments. It calls showLoadResult(false, false), the
 * same call the success listener makes for a bad code or a parse error.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 科室取不到：可重试
 */
class DepartmentsLoadErrorListener implements Response.ErrorListener {
    private final SelectInterviewDepartmentActivity activity;

    DepartmentsLoadErrorListener(SelectInterviewDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showLoadResult(false, false);
    }
}
