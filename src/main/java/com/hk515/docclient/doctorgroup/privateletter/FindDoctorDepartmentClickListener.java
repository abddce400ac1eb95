/*
 * Opens the department picker for a result, passing the current department id and name so the
 * picker can start from the existing choice.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

/**
 * 选择科室：带上当前选中的科室
 */
class FindDoctorDepartmentClickListener implements View.OnClickListener {
    private final ContactsFindDoctorActivity activity;

    FindDoctorDepartmentClickListener(ContactsFindDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SelectDepartementActivity.class);
        intent.putExtra("INTENT_KEY_DEPARTMENT_ID", activity.departmentId);
        intent.putExtra("INTENT_KEY_DEPARTMENT_NAME", activity.departmentName);
        // Request code 2 keeps this result apart from the province picker's code 1 in the same
        // activity.
        activity.startActivityForResult(intent, 2);
    }
}
