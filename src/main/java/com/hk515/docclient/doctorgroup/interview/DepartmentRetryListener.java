/*
 * Retry control for the department picker. Each tap calls requestDepartments again; nothing is
 * reset here.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新加载科室
 */
class DepartmentRetryListener implements View.OnClickListener {
    private final SelectInterviewDepartmentActivity activity;

    DepartmentRetryListener(SelectInterviewDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestDepartments();
    }
}
