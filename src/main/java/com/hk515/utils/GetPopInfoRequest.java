/*
 * Request task for the Common/GetPopInfo endpoint that sends the app's version number as the
 * VersionNumber parameter through RequestHelper.postApi.
 */
package com.hk515.utils;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

public final class GetPopInfoRequest extends RequestTask {

    public GetPopInfoRequest(Activity context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("Common/GetPopInfo", new ParamsBuilder()
                .put("VersionNumber", PackageUtils.getVersionNumber()).getParams());
    }
}
