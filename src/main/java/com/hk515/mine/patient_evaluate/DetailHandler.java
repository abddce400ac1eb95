/*
 * Handles the detail query result, which arrives as what 0. A successful message with a
 * PatientEvaluate stores it on the activity and binds it. A null object or a failure shows the
 * load-error layout.
 */
package com.hk515.mine.patient_evaluate;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PatientEvaluate;
import com.hk515.utils.RequestHelper;

class DetailHandler extends Handler {

    final EvaluateDetailActivity activity;

    DetailHandler(EvaluateDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // The field is set before bindDetail runs, because bindDetail reads it.
                        activity.evaluate = (PatientEvaluate) msg.obj;
                        activity.bindDetail();
                    } else {
                        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                    }
                } else {
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                // The pop-up loading started in loadDetail is dismissed on every what 0 message,
                // whatever the result.
                RequestHelper.dismissPopLoading();
                break;
            default:
                break;
        }
    }

}
