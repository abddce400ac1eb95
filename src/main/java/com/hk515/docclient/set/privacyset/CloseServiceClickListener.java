/*
 * Click handler for the closing box of PatientServiceSetActivity. It writes straight into the
 * activity's two boxes and its input state, so those views must exist before any click.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * "关闭服务": checked alone, the numbers are locked.
 */
class CloseServiceClickListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    CloseServiceClickListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both boxes are set outright, so a click on an already checked box leaves it checked and
        // the other box cleared.
        activity.openServiceBox.setChecked(false);
        activity.closeServiceBox.setChecked(true);
        activity.setInputEnabled(false);
    }
}
