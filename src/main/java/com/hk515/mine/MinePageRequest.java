/*
 * Builds the call for the mine page data with a null parameter map, so nothing but the endpoint
 * path is passed to RequestHelper.postApi.
 */
package com.hk515.mine;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class MinePageRequest extends RequestTask{

    private final MineIndexFragment fragment;

    MinePageRequest(MineIndexFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("DoctorUser/MinePage", null);
    }
}
