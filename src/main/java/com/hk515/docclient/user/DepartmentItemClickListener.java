/*
 * Item click handler for the department list. Like the city picker it subtracts header rows from
 * the position, and it also tolerates a list not yet loaded. It then records the department and
 * redraws.
 */
package com.hk515.docclient.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.entity.DepartmentsInfo;

/**
 * A department becomes the checked one.
 */
class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseDepartmentActivity activity;

    DepartmentItemClickListener(ChooseDepartmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        // DepartmentsResponseListener assigns departments a new list, so before a successful load
        // it may be null and the click is ignored.
        if (activity.departments == null || index < 0 || index >= activity.departments.size()) {
            return;
        }
        DepartmentsInfo department = activity.departments.get(index);
        activity.selectedDepartmentId = department.getDepartmentsId();
        activity.departmentName = department.getDepartmentsName();
        activity.adapter.notifyDataSetChanged();
    }
}
