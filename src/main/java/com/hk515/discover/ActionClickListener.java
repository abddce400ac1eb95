/*
 * Share button handler: it builds the share info from the detail activity and passes it straight
 * to that activity's share dialog.
 */
package com.hk515.discover;

import android.view.View;

/**
 * 分享按钮点击监听器
 */
class ActionClickListener implements View.OnClickListener {
    final DiscoverDetailActivity activity;

    ActionClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareDialog(activity.buildShareInfo());
    }
}
