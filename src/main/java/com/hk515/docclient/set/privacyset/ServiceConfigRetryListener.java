package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * Retry of the no-data view: loads the remote-doctor configuration again.
 */
class ServiceConfigRetryListener implements View.OnClickListener {
    private final RemoteDoctorSetActivity activity;

    ServiceConfigRetryListener(RemoteDoctorSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadServiceConfig();
    }
}
