/*
 * Click handler that passes the clicked view itself to RegistFirstActivity.showAgreement and keeps
 * no state of its own.
 */
package com.hk515.docclient.user;

import android.view.View;

/**
 * The agreement link: shows the terms.
 */
class AgreementClickListener implements View.OnClickListener {
    private final RegistFirstActivity activity;

    AgreementClickListener(RegistFirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showAgreement(v);
    }
}
