package com.hk515.util;

import android.content.Context;

import com.hk515.entity.CacheObject;
import com.hk515.utils.CacheHelper;

/**
 * Generation B's text cache over utils.CacheHelper: an entry is kept per key and user ("0" or null
 * for no user). Reading takes a maximum age in hours; 0 reads an entry of any age (no network: the
 * cache is all there is).
 */
public class CacheUtil {

    private CacheUtil() {
    }

    public static void saveCache(Context context, String value, String key, String userId) {
        CacheHelper.getInstance(context).put(entryKey(key, userId), value);
    }

    public static void save(Context context, String value, String key, String userId) {
        saveCache(context, value, key, userId);
    }

    /** The entry's text, or "" when there is none or it is older than maxAgeHours (0: any age). */
    public static String getCache(Context context, String key, String userId, int maxAgeHours) {
        CacheObject entry = CacheHelper.getInstance(context).getCacheObject(entryKey(key, userId));
        if (entry == null || !(entry.getObject() instanceof String)) {
            return "";
        }
        if (maxAgeHours > 0 && System.currentTimeMillis() - entry.getSaveTime() > maxAgeHours * 3600000L) {
            return "";
        }
        return (String) entry.getObject();
    }

    public static String getCache(Context context, String key, String userId) {
        return getCache(context, key, userId, 0);
    }

    public static String getCacheData(Context context, String key, String userId, int maxAgeHours) {
        return getCache(context, key, userId, maxAgeHours);
    }

    public static String readCache(Context context, String key, String userId) {
        return getCache(context, key, userId, 0);
    }

    public static String readCacheWithMode(Context context, String key, String userId, int maxAgeHours) {
        return getCache(context, key, userId, maxAgeHours);
    }

    public static String read(Context context, String key, String userId, int maxAgeHours) {
        return getCache(context, key, userId, maxAgeHours);
    }

    private static String entryKey(String key, String userId) {
        return "genb_" + key + "_" + (userId == null ? "0" : userId);
    }
}
