/*
 * Clears skipCertificate, checks the number box, unchecks the later box and enables the
 * certificate field; RegisterSuccessListener later passes skipCertificate on to the success screen
 * as DATA.
 */
package com.hk515.docclient.user;

import android.view.View;

/**
 * "填写执业证书编码": the number is entered now.
 */
class NumberCheckClickListener implements View.OnClickListener {
    private final RegistFourthActivity activity;

    NumberCheckClickListener(RegistFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipCertificate = false;
        activity.numberCheck.setChecked(true);
        activity.laterCheck.setChecked(false);
        activity.certificateEdit.setEnabled(true);
    }
}
