package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * "确定": sends the remote-doctor numbers once they pass the checks.
 */
class SubmitClickListener implements View.OnClickListener {
    private final RemoteDoctorSetActivity activity;

    SubmitClickListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkInput()) {
            activity.updateServiceConfig();
        }
    }
}
