package com.hk515.docclient.set.personaldata;

import android.view.View;

/**
 * "确定": sends the changes once they pass the checks.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final ModifyDataActivity activity;

    ConfirmClickListener(ModifyDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            activity.submitInfo();
        }
    }
}
