/*
 * Toggles check marks in the picker's shared departments list and keeps the "0" all entry
 * consistent with the rest. Tapping the all entry sets every row to its new state. Tapping any
 * other row recomputes whether the all entry should be checked.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DepartmentInfo;

/**
 * 勾选、取消一个科室；「全部科室」一起勾选或取消全部
 */
class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectInterviewDepartmentActivity activity;

    DepartmentItemClickListener(SelectInterviewDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not DepartmentInfo, such as list headers or footers, are ignored.
        if (!(item instanceof DepartmentInfo)) {
            return;
        }
        DepartmentInfo department = (DepartmentInfo) item;
        // The new state is the opposite of the tapped row's current one.
        boolean checked = !department.isChecked();
        if ("0".equals(department.getId())) {
            // The loop includes the all entry itself, so it takes the same state.
            for (DepartmentInfo info : activity.departments) {
                info.setChecked(checked);
            }
        } else {
            department.setChecked(checked);
            // Every real department must be checked for the all entry to be checked. For example,
            // with three departments and two checked, checking the third gives all = true;
            // unchecking any one gives false.
            boolean all = true;
            for (DepartmentInfo info : activity.departments) {
                if (!"0".equals(info.getId()) && !info.isChecked()) {
                    all = false;
                }
            }
            // This relies on the all entry being at index 0 of departments.
            activity.departments.get(0).setChecked(all);
        }
        // The adapter must be told to redraw, since only model flags changed.
        activity.departmentAdapter.notifyDataSetChanged();
    }
}
