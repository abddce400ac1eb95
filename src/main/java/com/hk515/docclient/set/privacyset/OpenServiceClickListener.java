/*
 * Mirror of the closing handler: it checks openServiceBox, clears closeServiceBox and unlocks the
 * inputs through setInputEnabled(true), so after a click only the open box is checked.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * "开通服务": checked alone, the numbers can be edited.
 */
class OpenServiceClickListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    OpenServiceClickListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openServiceBox.setChecked(true);
        activity.closeServiceBox.setChecked(false);
        activity.setInputEnabled(true);
    }
}
