package com.hk515.docclient.user;

import android.view.View;

/**
 * "确定" on the success screen: the main screen.
 */
class OkClickListener implements View.OnClickListener {
    private final RegistSuccessActivity activity;

    OkClickListener(RegistSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToMain();
        activity.finish();
    }
}
