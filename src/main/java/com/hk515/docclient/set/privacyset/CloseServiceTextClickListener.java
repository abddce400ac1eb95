/*
 * Forwards a tap on the label to closeServiceBox.performClick(), so whatever click listener the
 * box has runs and label and box act alike.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * The label beside "关闭服务" acts as its box.
 */
class CloseServiceTextClickListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    CloseServiceTextClickListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeServiceBox.performClick();
    }
}
