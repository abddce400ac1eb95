/*
 * Handles the reply with code 0 for ArmyDoctorCertificateFragment. It closes the loading popup,
 * then either calls the fragment's onCertificationSuccess on RequestHelper.SUCCESS or toasts
 * msg.obj's text; other codes are ignored.
 */
package com.hk515.mine.personal_data;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class ArmyCertificateHandler extends Handler {
    final ArmyDoctorCertificateFragment fragment;

    ArmyCertificateHandler(ArmyDoctorCertificateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The popup is closed before branching so it goes away on both outcomes.
                RequestHelper.dismissPopLoading();
                switch (msg.arg1) {
                    case RequestHelper.SUCCESS:
                        fragment.onCertificationSuccess();
                        break;
                    default:
                        ToastUtils.showToast(msg.obj.toString());
                        break;
                }
                break;
            default:
                break;
        }

    }
}
