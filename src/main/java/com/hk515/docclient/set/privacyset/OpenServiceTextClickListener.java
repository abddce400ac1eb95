/*
 * Forwards a tap on the label to openServiceBox.performClick(), so whatever click listener the box
 * has decides the new state.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * The label beside "开通服务" acts as its box.
 */
class OpenServiceTextClickListener implements View.OnClickListener {
    private final PatientServiceSetActivity activity;

    OpenServiceTextClickListener(PatientServiceSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openServiceBox.performClick();
    }
}
