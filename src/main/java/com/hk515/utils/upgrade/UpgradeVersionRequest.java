/*
 * Version query task: getApiPath posts to the Common/QueryAppVersionInfo API with no parameters
 * and returns the reply body, and RequestTask.request runs it on the io scheduler.
 */
package com.hk515.utils.upgrade;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;

/**
 * 查询版本请求
 */
class UpgradeVersionRequest extends RequestTask {
    final UpgradeManager manager;

    UpgradeVersionRequest(UpgradeManager manager, Activity activity) {
        super(activity);
        this.manager = manager;
    }

    @Override
    public String getApiPath() throws Throwable {
        return com.hk515.utils.rxtest.RequestHelper.postApi("Common/QueryAppVersionInfo", null);
    }
}
