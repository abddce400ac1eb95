package com.hk515.docclient.set;

import com.hk515.view.DropdownListView;

/**
 * Pull down on the complaint list: the next older page.
 */
class ComplaintRefreshListener implements DropdownListView.OnRefreshListenerHead {
    private final ComplaintActivity activity;

    ComplaintRefreshListener(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.pageIndex++;
        activity.loadComplaints();
    }
}
