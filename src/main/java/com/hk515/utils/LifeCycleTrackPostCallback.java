/*
 * Handles the server reply to LifeCycleTracker's record upload. On success it stores the current
 * time as the last post time, drops the cached records and empties the in-memory list. On either
 * failure path it writes the in-memory list to the cache, so loadRecords can restore it.
 */
package com.hk515.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk515.base.MApplication;
import com.hk515.entity.ResponseCallBack;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class LifeCycleTrackPostCallback implements ResponseCallBack {
    @Override
    public void onSuccess(JSONObject entity) {
        LogUtils.logInfo("background", "post track records Success");
        SharedPreferences sharedPreferences = MApplication.getAppContext().getSharedPreferences("life_cycle_track_post_time", Context.MODE_PRIVATE);
        // commit writes synchronously; postRecordsIfDue reads this value to decide when the next
        // upload is due.
        sharedPreferences.edit().putLong("life_cycle_track_post_time", System.currentTimeMillis()).commit();
        CacheHelper cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
        cacheHelper.remove("life_cycle_track_storage");
        LifeCycleTracker.trackRecords.clear();
    }

    @Override
    public void onRequestFailure(HttpException exception, String errMsg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        LogUtils.logInfo("background", "post track records Failed");
        CacheHelper cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
        cacheHelper.put("life_cycle_track_storage", LifeCycleTracker.trackRecords);
    }
}
