/*
 * Sets skipCertificate and makes the two check boxes act as a pair: the later box is checked, the
 * number box cleared and the certificate field disabled, which is the reverse of
 * NumberCheckClickListener.
 */
package com.hk515.docclient.user;

import android.view.View;

/**
 * "以后再填": registration goes on without the number.
 */
class LaterCheckClickListener implements View.OnClickListener {
    private final RegistFourthActivity activity;

    LaterCheckClickListener(RegistFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipCertificate = true;
        activity.numberCheck.setChecked(false);
        activity.laterCheck.setChecked(true);
        activity.certificateEdit.setEnabled(false);
    }
}
