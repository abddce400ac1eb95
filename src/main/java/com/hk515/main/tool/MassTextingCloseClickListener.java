package com.hk515.main.tool;

import android.view.View;

class MassTextingCloseClickListener implements View.OnClickListener {

    final MassTextingActivity activity;

    MassTextingCloseClickListener(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Close is ignored while a send is in progress.
        if (!activity.isSending) {
            activity.finish();
        }
    }
}
