/*
 * Handles the result of posting click tracks. On success it stores the post time that
 * ClickTrackManager.reportTracksIfDue checks, deletes the cached copy and empties the in-memory
 * list. On either kind of failure it writes the list back to the cache so the records remain for a
 * later attempt.
 */
package com.hk515.utils;

import android.content.SharedPreferences;

import com.hk515.base.MApplication;
import com.hk515.entity.ResponseCallBack;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class TrackPostCallback implements ResponseCallBack {
    @Override
    public void onSuccess(JSONObject jsObject) {
        LogUtils.logInfo("click track", "post track records Success");
        SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("click_track_post_time", 0);
        SharedPreferences.Editor edit = prefs.edit();
        // commit writes synchronously, so the new time is stored before the cache entry is
        // removed.
        edit.putLong("click_track_post_time", System.currentTimeMillis()).commit();
        CacheHelper.getInstance(MApplication.getAppContext()).remove("click_track_storage");
        ClickTrackManager.clickTracks.clear();
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // HTTP failures take the same path as operation failures, so the list is saved back to the
        // cache.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        LogUtils.logInfo("click track", "post track records Failed");
        CacheHelper.getInstance(MApplication.getAppContext()).put("click_track_storage", ClickTrackManager.clickTracks);
    }
}
