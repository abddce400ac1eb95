package com.hk515.mine;

import android.widget.AbsListView;

/**
 * Passes true to updateTitleBar while the base info view's bottom is below the top bar for the
 * doctor's own page or a friend. Otherwise it compares against the add-friend row.
 */
class DoctorPageScrollListener implements AbsListView.OnScrollListener {

    final DoctorPageActivity activity;

    DoctorPageScrollListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.updateTitleBar(activity.baseInfoView.getBottom() > (activity.isSelf || activity.isFriend ? activity.topBar.holder.container_top_bar.getBottom() : activity.rl_add_friend.getBottom()));
    }
}
