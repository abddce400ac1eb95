/*
 * Builds the home data request task; its only own behaviour is the API path it takes from
 * RequestHelper.postApi.
 */
package com.hk515.utils;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

/**
 * POSTs to Home/GetHomeData; HomeDataParser reads the answer.
 */
final class HomeDataRequest extends RequestTask {

    HomeDataRequest(Activity context) {
        super(context);
    }

    @Override
    public String getApiPath() {
        return RequestHelper.postApi("Home/GetHomeData", null);
    }
}
