/*
 * Share button handler for the detail screen; it delegates to the activity's share().
 */
package com.hk515.docclient.discover;

import android.view.View;

/** The share button shares the activity shown. */
class AnnoumcementShareClickListener implements View.OnClickListener {
    private final AnnoumcementDetailActivity activity;

    AnnoumcementShareClickListener(AnnoumcementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // info is only set once the detail reply arrives, so a tap before that does nothing.
        if (activity.info != null) {
            activity.share();
        }
    }
}
