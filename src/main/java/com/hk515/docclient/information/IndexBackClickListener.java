package com.hk515.docclient.information;

import android.view.View;

/** The title bar's left button leaves the news pages. */
class IndexBackClickListener implements View.OnClickListener {
    final InformationIndexActivity activity;

    IndexBackClickListener(InformationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
