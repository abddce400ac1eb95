package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * Retry of the network-error view: loads the configuration again.
 */
class ServiceSetRetryListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    ServiceSetRetryListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadServiceConfig();
    }
}
