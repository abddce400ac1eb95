/*
 * Handles the reply to the app download report: on success it marks this version's download as
 * reported in the init_data preferences, so later launches skip the request. Both failure
 * callbacks do nothing.
 */
package com.hk515.base.init;

import android.content.Context;

import com.hk515.base.MApplication;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.PackageUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DownloadStatCallback implements ResponseCallBack {
    @Override
    public void onSuccess(JSONObject rsp) {
        MApplication.getAppContext()
                .getSharedPreferences("init_data", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("IsFirstDownLoad" + PackageUtils.getVersionNumber(), false)
                .commit();
    }

    @Override
    public void onRequestFailure(HttpException ex, String msg) {
    }

    @Override
    public void onOperationFailure(String msg) {
    }
}
