/*
 * Click handler that hands the whole check-and-send step to ModifyPasswordActivity.changePassword
 * and keeps no state beyond the activity reference.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * "确定": checks and sends the new password.
 */
class ModifyPasswordClickListener implements View.OnClickListener {
    private final ModifyPasswordActivity activity;

    ModifyPasswordClickListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.changePassword();
    }
}
