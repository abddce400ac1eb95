/*
 * Collects LifeCycleTrace records in a static list and either uploads or caches them. endTrace
 * appends the current trace, and loadRecords restores the list from CacheHelper. postRecordsIfDue
 * uploads when the post interval has passed and otherwise saves the list to the cache. The list is
 * shared with LifeCycleTrackPostCallback, which empties it after a successful upload or caches it
 * after a failure.
 */
package com.hk515.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.entity.LifeCycleTrace;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class LifeCycleTracker {
    /**
     * Package-private so the upload callback can clear or cache it; loadRecords may replace the
     * instance.
     */
    static ArrayList<LifeCycleTrace> trackRecords = new ArrayList<>();

    public static void loadRecords() {
        trackRecords.clear();
        CacheHelper cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
        // When nothing is cached, the list cleared above stays empty.
        Object o = cacheHelper.getObject("life_cycle_track_storage", true);
        if (o != null) {
            trackRecords = (ArrayList<LifeCycleTrace>) o;
        }
    }

    public static void startTrace() {
        // Calls currentLifeCycle and discards the result.
        LifeCycleTrace.currentLifeCycle();
    }

    public static void endTrace() {
        // The trace is stopped before it is stored, so the stored object has already passed
        // through stopLife; destroy runs last.
        LifeCycleTrace.currentLifeCycle().stopLife();
        addRecord(LifeCycleTrace.currentLifeCycle());
        LifeCycleTrace.currentLifeCycle().destroy();
    }

    private static void addRecord(LifeCycleTrace trace) {
        // Traces are kept only when AppUtils.checkExperienceAllowed(null, false) returns true;
        // others are dropped.
        if (AppUtils.checkExperienceAllowed(null, false)) {
            trackRecords.add(trace);
        }
    }

    public static void saveRecords() {
        CacheHelper cacheHelper = CacheHelper.getInstance(MApplication.getAppContext());
        cacheHelper.put("life_cycle_track_storage", trackRecords);
        LogUtils.logInfo("background", "save click track records to cache");
    }

    public static void postRecordsIfDue() {
        SharedPreferences sharedPreferences = MApplication.getAppContext().getSharedPreferences("life_cycle_track_post_time", Context.MODE_PRIVATE);
        long lastPostTime = sharedPreferences.getLong("life_cycle_track_post_time", 0);
        long ts = System.currentTimeMillis() - lastPostTime;
        // Due when nothing was ever posted (stored time 0) or when more than
        // AppConfig.postInterval milliseconds have passed since the stored
        // System.currentTimeMillis value.
        if (lastPostTime == 0 || ts > AppConfig.postInterval)
            postRecords();
        else {
            saveRecords();
        }
    }

    private static void postRecords() {
        // An empty list sends nothing. The list is not cleared here: LifeCycleTrackPostCallback
        // clears it on success or caches it on failure.
        if (trackRecords.size() > 0) {
            JSONArray array = new JSONArray();
            for (LifeCycleTrace trace : trackRecords) {
                array.put(trace.getModelJson());
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("AppsRunTimeStatisticsList", array);
            RequestHelper.postRequest(null, map, "Common/AddAppsRunTimeStatistics", new LifeCycleTrackPostCallback());
        }
    }
}
