/*
 * Click handler on the third registration step. It opens ChooseDepartmentActivity with request
 * code 102, passing the current ProDepartmentId from activity.params as the DepartmentID extra.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

/**
 * The department row of step three: the department picker (result code 102).
 */
class DepartmentRowClickListener implements View.OnClickListener {
    private final RegistThirdActivity activity;

    DepartmentRowClickListener(RegistThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseDepartmentActivity.class);
        intent.putExtra("DepartmentID", activity.params.get("ProDepartmentId"));
        activity.startActivityForResult(intent, 102);
    }
}
