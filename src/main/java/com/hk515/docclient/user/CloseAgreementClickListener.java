/*
 * Click handler that dismisses RegistFirstActivity.agreementPopup; the popup is read without a
 * null check, so it must exist before this runs.
 */
package com.hk515.docclient.user;

import android.view.View;

/**
 * Back on the terms: closes them.
 */
class CloseAgreementClickListener implements View.OnClickListener {
    private final RegistFirstActivity activity;

    CloseAgreementClickListener(RegistFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.agreementPopup.dismiss();
    }
}
