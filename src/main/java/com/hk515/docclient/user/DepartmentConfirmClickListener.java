/*
 * Confirm handler of ChooseDepartmentActivity. It needs both a department id and name. It returns
 * them in a new intent with result code 102 and finishes.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

/**
 * "确定": the checked department goes back with result code 102.
 */
class DepartmentConfirmClickListener implements View.OnClickListener {
    private final ChooseDepartmentActivity activity;

    DepartmentConfirmClickListener(ChooseDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Either value being empty on its own is enough to refuse.
        if (StringUtils.isEmpty(activity.selectedDepartmentId) || StringUtils.isEmpty(activity.departmentName)) {
            ToastUtils.showToast("请选择科室");
            return;
        }
        activity.intent = new Intent();
        activity.intent.putExtra("DepartmentID", activity.selectedDepartmentId);
        activity.intent.putExtra("Department", activity.departmentName);
        // 102 matches the request code DepartmentRowClickListener starts this picker with; the
        // extras are DepartmentID and Department.
        activity.setResult(102, activity.intent);
        activity.finish();
    }
}
