/*
 * Refreshes the activity list on the main thread. The first message builds the adapter, later ones
 * only notify it, and then the screen switches between its empty and content views.
 */
package com.hk515.docclient.discover;

import android.os.Handler;
import android.os.Message;

import com.hk515.util.HttpHelper;

/** The list's data changed: the list shows it, or says there is none. */
class AnnoumcementHandler extends Handler {
    private final AnnoumcementActivity activity;

    AnnoumcementHandler(AnnoumcementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.listAdapter == null) {
            activity.listAdapter = activity.new ListAdapter(activity);
            activity.listView.setAdapter(activity.listAdapter);
        } else {
            activity.listAdapter.notifyDataSetChanged();
        }
        // This tests the whole list after the load, so a last page with no rows still keeps
        // earlier rows on show.
        if (activity.announcements.isEmpty()) {
            HttpHelper.showEmpty(activity);
        } else {
            HttpHelper.showContent(activity);
        }
    }
}
