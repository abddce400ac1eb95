/*
 * Dialog choice callback for DoctorAssistantActivity. Confirming dials the number in the
 * service_phone string resource and then records a B2 click track for page yk6001. The confirmed
 * index is not read, and dismissing does nothing.
 */
package com.hk515.main;

import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;

class DoctorAssistantPhoneListener implements DialogHelper.ChoiceCallback {
    final DoctorAssistantActivity activity;

    DoctorAssistantPhoneListener(DoctorAssistantActivity act) {
        activity = act;
    }

    @Override
    public void onConfirmed(int index) {
        AppUtils.dialPhone(activity, activity.getResources().getString(R.string.service_phone));
        ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "电话联系", "yk6001", "医客小助手上班弹窗"));
    }

    @Override
    public void onDismissed(int index) {

    }
}
