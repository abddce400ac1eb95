/*
 * Holds the BlackInfo of one row, so that a tap on that row's remove button passes the entry to
 * deleteBlackInfo on the blacklist screen.
 */
package com.hk515.docclient.set.privacyset;

import android.view.View;

import com.hk515.entity.BlackInfo;

/**
 * "移除" on a row: takes that user off the blacklist.
 */
class BlackRemoveClickListener implements View.OnClickListener {
    private final BlackListActivity activity;
    private final BlackInfo blackInfo;

    BlackRemoveClickListener(BlackListActivity activity, BlackInfo blackInfo) {
        this.activity = activity;
        this.blackInfo = blackInfo;
    }

    @Override
    public void onClick(View v) {
        activity.deleteBlackInfo(blackInfo);
    }
}
