/*
 * Takes the search filter's result as the adapter's new list and redraws it; the result is cast
 * unchecked, so it must be an ArrayList.
 */
package com.hk515.group;

import com.hk515.utils.SearchListController;

import java.util.ArrayList;

class BaseFriendsDataListener implements SearchListController.FilterResultListener {

    final BaseFriendsActivity activity;

    BaseFriendsDataListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        this.activity.adapter.data = (ArrayList) result;
        this.activity.adapter.notifyDataSetChanged();
    }
}
