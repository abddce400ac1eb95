/*
 * Buffers ClickTrack events in a static list that is persisted to a cache under
 * "click_track_storage" and sent to the server in batches. loadTracks restores the list, addTrack
 * appends only when AppUtils.checkExperienceAllowed passes, and reportTracksIfDue either posts the
 * batch or saves it. TrackPostCallback then clears the list or saves it again, depending on the
 * result.
 */
package com.hk515.utils;

import android.content.SharedPreferences;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.entity.ClickTrack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ClickTrackManager {
    /**
     * Package-visible so TrackPostCallback can clear and re-save this same list.
     */
    static ArrayList<ClickTrack> clickTracks = new ArrayList<ClickTrack>();

    /*
     * 从本地缓存中加载
     */
    public static void loadTracks() {
        // With nothing cached the list ends up empty; a cached object replaces the list reference
        // entirely through an unchecked cast.
        clickTracks.clear();
        Object obj = CacheHelper.getInstance(MApplication.getAppContext()).getObject("click_track_storage", true);
        if (obj != null) {
            clickTracks = (ArrayList<ClickTrack>) obj;
        }
    }

    /**
     * 添加click_track记录
     */
    public static void addTrack(ClickTrack track) {
        if (AppUtils.checkExperienceAllowed(null, false)) {
            clickTracks.add(track);
        }
    }

    /**
     * 保存所有未发送的click track记录到本地缓存
     */
    public static void saveTracks() {
        CacheHelper.getInstance(MApplication.getAppContext()).put("click_track_storage", clickTracks);
        LogUtils.logInfo("click track", "save click track records to cache");
    }

    public static void reportTracksIfDue() {
        SharedPreferences prefs = MApplication.getAppContext().getSharedPreferences("click_track_post_time", 0);
        long lastTrackTime = prefs.getLong("click_track_post_time", 0);
        long timeDiff = System.currentTimeMillis() - lastTrackTime;
        // Posts when no post time is stored (0), when the interval has passed, or when more than
        // 200 records are pending (201 is enough); otherwise only saves.
        if (lastTrackTime == 0 || timeDiff > AppConfig.postInterval || clickTracks.size() > 200) {
            postTracks();
        } else {
            saveTracks();
        }
    }

    private static void postTracks() {
        // An empty list sends nothing and leaves the stored post time unchanged.
        if (clickTracks.size() > 0) {
            JSONArray jArray = new JSONArray();
            for (ClickTrack t : clickTracks) {
                jArray.put(t.getEventJson());
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("UserButtonEventStatisticsList", jArray);
            RequestHelper.postRequest(null, map, "Common/AddUserButtonEventStatistics", new TrackPostCallback());
        }
    }
}
