/*
 * Puts a search filter's result into the activity's adapter and redraws the list; the adapter must
 * be a ListBaseAdapter and the result a List, or the casts throw.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.SearchListController;

import java.util.List;

class RemoveMembersDataCallback implements SearchListController.FilterResultListener {
    final RemoveRoomMembersActivity activity;

    RemoveMembersDataCallback(RemoveRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object o) {
        ((ListBaseAdapter) activity.adapter).setData((List) o);
        activity.adapter.notifyDataSetChanged();
    }
}
