package com.hk515.docclient.set.privacyset;

import android.view.View;

/**
 * Retry of the network-error view: loads the blacklist again.
 */
class BlackListRetryListener implements View.OnClickListener {
    private final BlackListActivity activity;

    BlackListRetryListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadBlackList();
    }
}
