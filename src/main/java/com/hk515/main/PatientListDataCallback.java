/*
 * Receives the search controller's filtered result and shows it in the add-patient list.
 */
package com.hk515.main;

import java.util.List;

import com.hk515.utils.SearchListController;

/**搜索过滤结果返回后刷新列表数据
 * */
class PatientListDataCallback implements SearchListController.FilterResultListener {
    private final AddPatientActivity activity;

    PatientListDataCallback(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onResult(Object result) {
        // Unchecked cast: the result must be a List; the data is replaced before the adapter is
        // told to redraw.
        activity.adapter.setData((List<Object>) result);
        activity.adapter.notifyDataSetChanged();
    }
}
