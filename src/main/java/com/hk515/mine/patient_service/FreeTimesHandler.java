/*
 * Applies PatientServiceApi replies to FreeTimesActivity, writing straight into its
 * package-private fields on the thread that created the handler.
 */
package com.hk515.mine.patient_service;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PatientSelectCount;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class FreeTimesHandler extends Handler {
    final FreeTimesActivity activity;

    FreeTimesHandler(FreeTimesActivity base) {
        activity = base;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // List load reply: a success carrying a list replaces activity.patients and redraws
            // the adapter. A failure, or a success with a null payload, shows the load layout's
            // error state instead.
            case 0:
                RequestHelper.dismissLoadingForLoadLayout(activity);
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        activity.patients = (List<PatientSelectCount>) msg.obj;
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;
            // Save reply: success closes the screen, and PatientServiceActivity reloads its
            // configuration in onResume. A failure shows msg.obj as a toast.
            case 66:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.finish();
                } else {
                    ToastUtils.showToast(msg.obj.toString());
                }
                break;
        }
    }

}
