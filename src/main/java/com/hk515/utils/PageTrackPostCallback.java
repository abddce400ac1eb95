/*
 * Handles the result of posting page-track records. Success stores the post time that
 * postTracksIfDue checks, removes the cached copy and empties the in-memory list; a failure trims
 * the list to 3000 and saves it so the records can be posted later.
 */
package com.hk515.utils;

import com.hk515.base.MApplication;
import com.hk515.entity.ResponseCallBack;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class PageTrackPostCallback implements ResponseCallBack {
    @Override
    public void onSuccess(JSONObject respDatas) {
        LogUtils.logInfo("track", "post track records Success");
        MApplication.getAppContext().
                getSharedPreferences("page_track_post_time", 0).edit()
                .putLong("page_track_post_time", System.currentTimeMillis()).commit();

        CacheHelper.getInstance(MApplication.getAppContext()).remove("PREFERENCES_KEY_PAGE_TRACK_STORAGE");

        PageTrackManager.tracks.clear();
    }

    @Override
    public void onRequestFailure(HttpException ex, String errorMsg) {
        // Request errors take the same path as operation failures.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        LogUtils.logInfo("track", "post track records Failed");
        PageTrackManager.trimTracks();
        PageTrackManager.saveTracks();
    }
}
