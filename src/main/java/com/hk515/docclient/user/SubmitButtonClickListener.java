package com.hk515.docclient.user;

import android.view.View;

/**
 * "提交注册": the certificate number checked (or skipped), then the registration.
 */
class SubmitButtonClickListener implements View.OnClickListener {
    private final RegistFourthActivity activity;

    SubmitButtonClickListener(RegistFourthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkCertificateNumber()) {
            activity.submitRegister();
        }
    }
}
