/*
 * Pull-down refresh reloads members with isRefresh true, so the load listeners stop the refresh
 * header; load-more does nothing.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.hk515.view.MListView;

/**
 * 下拉刷新群成员
 */
class GroupMembersRefreshListener implements MListView.IXListViewListener {
    private final GroupNumberListActivity activity;

    GroupMembersRefreshListener(GroupNumberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadMembers(true);
    }

    @Override
    public void onLoadMore() {
    }
}
