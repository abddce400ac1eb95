/*
 * Click listener that hands every click on its view to the add-patient screen's confirmLeave
 * method, passing no view data.
 */
package com.hk515.main;

import android.view.View;

class ConfirmLeaveClickListener implements View.OnClickListener {
    private final AddPatientActivity activity;

    ConfirmLeaveClickListener(AddPatientActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.confirmLeave();
    }
}
