/*
 * Receives filtered search results, replaces the group list adapter's data with them and refreshes
 * the list; the casts assume a List and the activity's MyAdapter.
 */
package com.hk515.group.group_chat;

import com.hk515.utils.SearchListController;

import java.util.List;

class RoomListAdapterCallback implements SearchListController.FilterResultListener {
    final DoctorGroupListActivity activity;

    RoomListAdapterCallback(DoctorGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        ((DoctorGroupListActivity.MyAdapter) activity.adapter).setData((List) result);
        activity.adapter.notifyDataSetChanged();
    }
}
