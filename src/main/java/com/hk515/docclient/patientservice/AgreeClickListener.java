/*
 * Blocks the tap with sendBlockedReason while canSend is false. Otherwise it clears agreeEnabled
 * and has the activity redraw the button.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

import com.hk515.utils.ToastUtils;

/**
 * 「同意」：接受这次咨询，之后按钮不可再点
 */
class AgreeClickListener implements View.OnClickListener {
    private final PatientServiceChatActivity activity;

    AgreeClickListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.canSend) {
            ToastUtils.showToast(activity.sendBlockedReason);
            return;
        }
        // Cleared before the redraw so the button shows its disabled state.
        activity.agreeEnabled = false;
        activity.updateAgreeButton();
    }
}
