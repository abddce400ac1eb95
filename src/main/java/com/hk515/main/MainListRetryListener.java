/*
 * Retry click handler for AddPatientActivity's error layout: it empties the patient list, shows
 * the loading layout and starts the fetch again.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.RequestHelper;

class MainListRetryListener implements View.OnClickListener {

    final AddPatientHandler handler;

    MainListRetryListener(AddPatientHandler addPatientHandler) {
        handler = addPatientHandler;
    }

    @Override
    public void onClick(View v) {
        // Clearing first means the next 1001 message appends into an empty list even when
        // loadingFlag is not set.
        handler.activity.patients.clear();
        RequestHelper.showLoadingForLoadLayout(handler.activity);
        handler.activity.fetchPatients();
    }
}
