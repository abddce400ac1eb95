/*
 * Entry tap on the discover screen that opens the announcement list screen with a plain intent
 * carrying no extras.
 */
package com.hk515.docclient.discover;

import android.content.Intent;
import android.view.View;

/** The activities entry opens the activity list. */
class AnnouncementEntryClickListener implements View.OnClickListener {
    private final DiscoverIndexActivity activity;

    AnnouncementEntryClickListener(DiscoverIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, AnnoumcementActivity.class));
    }
}
