/*
 * Requests the dossier again by calling the activity's loadDossier each time the retry button is
 * clicked.
 */
package com.hk515.docclient.patientservice;

import android.view.View;

/**
 * 重新加载病历
 */
class RetryClickListener implements View.OnClickListener {
    private final PatientServiceDossierActivity activity;

    RetryClickListener(PatientServiceDossierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadDossier();
    }
}
