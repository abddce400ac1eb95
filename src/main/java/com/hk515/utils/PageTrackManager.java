/*
 * Records page visits and uploads them in batches. createTrack stamps a page code, the current
 * user and a start time; endTrack stamps the end, computes the duration and appends the record to
 * the shared static tracks list. loadTracks and saveTracks move that list to and from CacheHelper
 * under one key, and postTracksIfDue either posts it to Common/InsertAppBehavior or only saves it.
 * PageTrackPostCallback empties the list and its stored copy after a successful post, or trims and
 * saves it after a failure.
 */
package com.hk515.utils;

import android.content.SharedPreferences;
import android.os.Build;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.entity.PageTrack;
import com.hk515.entity.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageTrackManager {

    /**
     * Returns null for an empty page code, and endTrack ignores null, so such pages are never
     * recorded. The user id stays unset when nobody is logged in.
     */
    public static PageTrack createTrack(String pageCode) {

        PageTrack trackEntity = null;

        if (!StringUtils.isEmpty(pageCode)) {
            trackEntity = new PageTrack();

            trackEntity.setPageCode(pageCode);

            User user = UserManager.getInstance().getUser();
            if (user != null)
                trackEntity.setUserId(user.getId());

            trackEntity.setStartTime(DateUtils.formatAfterSeconds(0L));
            trackEntity.setStartTimeLong(System.currentTimeMillis());
        }

        return trackEntity;
    }

    public static void endTrack(PageTrack trackEntity) {
        if (trackEntity != null) {
            trackEntity.setEndTime(DateUtils.formatAfterSeconds(0L));
            trackEntity.setEndTimeLong(System.currentTimeMillis());

            // Duration in milliseconds from the two epoch stamps: a start of 1000 and an end of
            // 4500 give 3500.
            trackEntity.setExistTimeMsec(trackEntity.getEndTimeLong() - trackEntity.getStartTimeLong());
            tracks.add(trackEntity);
        }
    }

    /**
     * Shared with PageTrackPostCallback. loadTracks may replace the reference, so hold no copies
     * of it.
     */
    public static ArrayList<PageTrack> tracks = new ArrayList<>();

    public static void loadTracks() {
        // Cleared first, so a missing cache entry leaves an empty list instead of stale records.
        tracks.clear();
        Object cache = CacheHelper.getInstance(MApplication.getAppContext()).getObject("PREFERENCES_KEY_PAGE_TRACK_STORAGE", true);
        if (cache != null)
            tracks = (ArrayList<PageTrack>) cache;
    }

    public static void saveTracks() {
        CacheHelper.getInstance(MApplication.getAppContext()).put("PREFERENCES_KEY_PAGE_TRACK_STORAGE", tracks);
        LogUtils.logInfo("track", "save track records to cache");
    }

    public static void postTracksIfDue() {
        SharedPreferences settings = MApplication.getAppContext().getSharedPreferences("page_track_post_time", 0);
        long dateLong = settings.getLong("page_track_post_time", 0L);

        // Posts when the last successful post is older than AppConfig.postInterval, when no post
        // time was ever saved (0), or when more than 200 records are pending; otherwise the list
        // is only saved.
        if ((System.currentTimeMillis() - dateLong) > AppConfig.postInterval || dateLong == 0 || tracks.size() > 200)
            postTracks(); //大于postInterval的时间，那么尝试立刻上传
        else
            saveTracks();
    }

    public static void postTracks() {

        // An empty list posts nothing, so the saved post time is not refreshed.
        if (tracks.size() > 0) {
            JSONArray jsonArray = new JSONArray();


            for (int i = 0; i < tracks.size(); i++) {
                PageTrack trackEntity = tracks.get(i);

                HashMap<String, Object> map = new HashMap<>();
                map.put("BrowseBeginTime", trackEntity.getStartTime());
                map.put("BrowseEndTime", trackEntity.getEndTime());
                map.put("BrowseTime", trackEntity.getExistTimeMsec());
                map.put("ViewUICode", trackEntity.getPageCode());
                map.put("UserID", trackEntity.getUserId());
                map.put("Location", "");
                map.put("PlatformType", "3");
                map.put("AppVersion", PackageUtils.getVersionNumber());
                map.put("SystemVersion", "Android " + Build.VERSION.RELEASE);

                // Each record becomes one object in the AppBehavior array, with the app version
                // and the Android release added.
                jsonArray.put(new JSONObject(map));
            }

            HashMap<String, Object> array = new HashMap<>();
            array.put("AppBehavior", jsonArray);

            LogUtils.logInfo("track", "post track records" + jsonArray.toString());
            RequestHelper.postRequest(null, array, "Common/InsertAppBehavior", new PageTrackPostCallback(), null);
        }
    }

    /**
     * Keeps at most the 3000 newest records by dropping the oldest from the front: 3005 records
     * lose indices 0 to 4. Any exception is swallowed, so the caller still goes on to save.
     */
    static void trimTracks() {

        try {
            if (tracks.size() > 3000) {

                ArrayList<PageTrack> track = new ArrayList<>();
                for (int i = 0; i < tracks.size() - 3000; i++) {
                    track.add(tracks.get(i));
                }

                tracks.removeAll(track);
            }

        } catch (Exception ex) {

        }
    }
}
