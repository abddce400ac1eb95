/*
 * Collects the checked departments from the picker's shared list and returns them to the caller.
 * If nothing is checked, it shows a toast and stays on the screen. Otherwise it sets result code
 * 101 with matching id and name lists and closes the picker.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.DepartmentInfo;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 确定：把勾选的科室（全选时只有「全部科室」的 "0"）以结果 101 带回
 */
class DepartmentConfirmClickListener implements View.OnClickListener {
    private final SelectInterviewDepartmentActivity activity;

    DepartmentConfirmClickListener(SelectInterviewDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        // The ids and names are filled in list order, so names.get(i) always belongs to
        // ids.get(i).
        for (DepartmentInfo info : activity.departments) {
            if (info.isChecked()) {
                ids.add(info.getId());
                names.add(info.getName());
                // Reaching a checked "0" entry stops the scan. With the all entry first, for
                // example [0 checked, 12 checked, 15 checked], ids end up as just ["0"] instead of
                // every id.
                if ("0".equals(info.getId())) {
                    break;
                }
            }
        }
        // An empty selection never produces a result; the user must check at least one row first.
        if (ids.isEmpty()) {
            ToastUtils.showToast("请选择科室");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("INTENT_KEY_SELECT_DEPARTMENT_ID_LIST", ids);
        data.putStringArrayListExtra("INTENT_KEY_SELECT_DEPARTMENT_NAME_LIST", names);
        activity.setResult(101, data);
        activity.finish();
    }
}
