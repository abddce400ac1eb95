/*
 * Applies the results of the patient fetch to AddPatientActivity, using its list, adapter and
 * refresh state. Code 1001 appends msg.obj to patients and filters the "GroupList" entries out of
 * it. On the first load it also picks one of three page setups and creates the adapter. Code 1002
 * shows a toast, plus a retry layout when the list is empty. Code 1003 shows the empty state.
 * Every message first dismisses the load-layout spinner and ends by stopping the refresh
 * indicator.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class AddPatientHandler extends Handler {

    /**
     * Also used by MainListRetryListener to reach the activity's list and fetch method.
     */
    final AddPatientActivity activity;

    AddPatientHandler(AddPatientActivity addPatientActivity) {
        super();
        activity = addPatientActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissLoadingForLoadLayout(activity);
        switch (msg.what) {
            case 1001:
                // loadingFlag marks a reload, so old rows are dropped before the new batch is
                // appended. Resetting it makes later batches append.
                if (activity.loadingFlag) {
                    activity.patients.clear();
                    activity.loadingFlag =false;
                }
                activity.patients.addAll((List) msg.obj);
                // Runs after every merge, so GroupList rows are filtered out of each batch, not
                // only the first.
                activity.removeObjects(activity.patients,
                        (Object[]) activity.getIntent().getSerializableExtra("GroupList"));
                // A null adapter means the first load, so the page name and header view are set
                // once, before setAdapter.
                if (activity.adapter == null) {
                    // isPlusSelect wins over isGroupingAddPatient: when it is set, the search
                    // header is used whatever the grouping flag says.
                    if (!activity.isPlusSelect) {
                        if (!activity.isGroupingAddPatient) {
                            activity.setPageName("yk1310");
                            activity.listView.addHeaderView(activity.headerView);
                            activity.setupNextStepMode();
                        } else {
                            activity.setPageName("yk1223");
                            activity.setupGroupingAddMode();
                        }
                    } else {
                        activity.setPageName("yk1320");
                        activity.listView.addHeaderView(activity.searchHeader);
                        activity.setupSearchListeners();
                    }
                    activity.adapter = activity.new PatientListAdapter(activity.patients);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }

                activity.startLoading();
                activity.showEmptyState();
                break;
            case 1002:
                if (msg.obj != null) {
                    ToastUtils.showToast((String) msg.obj);
                }
                // The error layout replaces the list only when nothing is shown; when rows are
                // already loaded, the toast alone reports the failure.
                if (activity.patients.size() == 0) {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, new
                            MainListRetryListener(this));
                }
                break;
            case 1003:
                activity.showEmptyState();
                break;
        }
        // Placed after the switch, so every message code, unknown ones included, ends the refresh
        // animation.
        activity.refreshLayout.setRefreshing(false);
    }
}
