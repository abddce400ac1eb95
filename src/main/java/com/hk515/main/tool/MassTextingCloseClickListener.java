package com.hk515.main.tool;

import android.view.View;

class MassTextingCloseClickListener implements View.OnClickListener {

    final MassTextingActivity activity;

    MassTextingCloseClickListener(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opened from a flow that cannot pick patients again (CANCEL_ADDPATIENT), the tap does
        // nothing; otherwise it returns to the patient picker.
        if (!activity.cancelAddPatient) {
            activity.finish();
        }
    }
}
