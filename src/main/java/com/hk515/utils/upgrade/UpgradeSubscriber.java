/*
 * Receives the version query result on the main thread from checkUpgrade and lets the manager show
 * the upgrade dialog; failed queries are dropped without any message.
 */
package com.hk515.utils.upgrade;

import com.hk515.base.BaseActivity;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class UpgradeSubscriber extends ResultSubscriber {
    final UpgradeManager manager;
    final BaseActivity activity;

    UpgradeSubscriber(UpgradeManager manager, BaseActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse resp) {
        manager.showUpgradeDialog(resp, this.activity);
    }

    @Override
    public void onFailure(ApiResponse resp) {

    }
}
