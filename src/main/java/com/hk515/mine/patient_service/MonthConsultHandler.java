/*
 * Handles the code 0 reply to the settings save that MonthConsultAcitivity sends.
 */
package com.hk515.mine.patient_service;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class MonthConsultHandler extends Handler {
    final MonthConsultAcitivity activity;

    MonthConsultHandler(MonthConsultAcitivity base) {
        activity = base;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                RequestHelper.dismissPopLoading();
                // Success redraws the screen and refreshes the result intent. A failure with a
                // message clears checkedState, inverts the check box and shows the message. A
                // failure whose obj is null leaves the box as it is.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    activity.updateView();
                } else {
                    if (msg.obj != null) {
                        activity.checkedState = false;
                        activity.checkBox.setChecked(!activity.checkBox.isChecked());
                        ToastUtils.showToast((String) msg.obj);
                    }
                }
                break;
        }

    }
}
