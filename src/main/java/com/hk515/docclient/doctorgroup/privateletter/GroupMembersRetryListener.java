/*
 * Retry reloads members as a first load with isRefresh false, so a failure shows the load-result
 * state rather than a toast.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 重新加载群成员
 */
class GroupMembersRetryListener implements View.OnClickListener {
    private final GroupNumberListActivity activity;

    GroupMembersRetryListener(GroupNumberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadMembers(false);
    }
}
