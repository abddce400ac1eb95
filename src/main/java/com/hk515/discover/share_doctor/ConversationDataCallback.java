/*
 * Takes the filtered conversations from the search controller of ShareRecentlyDoctorActivity and
 * shows them by swapping listAdapter's data and redrawing.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.Conversation;
import com.hk515.utils.SearchListController;

import java.util.ArrayList;

class ConversationDataCallback implements SearchListController.FilterResultListener {
    final ShareRecentlyDoctorActivity activity;

    ConversationDataCallback(ShareRecentlyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        // Only the adapter's reference changes; the activity's conversations field still points at
        // its own list.
        activity.listAdapter.data = (ArrayList<Conversation>) result;
        activity.listAdapter.notifyDataSetChanged();
    }
}
