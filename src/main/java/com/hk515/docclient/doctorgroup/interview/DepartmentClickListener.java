/*
 * Opens the department picker, passing the departments chosen so far as a string list. The answer
 * comes back through the creating activity's onActivityResult under request code 100.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 选择参与科室（请求码 100，结果 101）
 */
class DepartmentClickListener implements View.OnClickListener {
    private final CreateInterviewActivity activity;

    DepartmentClickListener(CreateInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectInterviewDepartmentActivity.class);
        // The ids are copied into a new ArrayList because putStringArrayListExtra takes an
        // ArrayList, whatever collection departmentIds is.
        intent.putStringArrayListExtra("INTENT_KEY_DEPARTMENT_ID_LIST", new ArrayList<String>(activity.departmentIds));
        activity.startActivityForResult(intent, 100);
    }
}
