package com.hk515.main;

import android.view.View;

/**
 * Leaving the page is handed entirely to confirmLeave.
 */
class SubmitClickListener implements View.OnClickListener {
    private final AddPatientActivity activity;

    SubmitClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.confirmLeave();
    }
}
