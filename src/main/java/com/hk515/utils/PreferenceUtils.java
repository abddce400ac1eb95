/*
 * Reads and writes single values in the application's default SharedPreferences through the
 * application context, so callers need no Context.
 */
package com.hk515.utils;

import android.preference.PreferenceManager;

import com.hk515.base.MApplication;

public class PreferenceUtils {


    public static String getString(String key, String defValue) {

        // Each getter returns defValue when the key is missing; a value stored under a different
        // type makes the getter throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after the put already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).edit().putBoolean(key, value).apply();
    }
    public static void putInt(String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).edit().putInt(key, value).apply();
    }
    public static int getInt(String key,int defValue){
        return PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).getInt(key,defValue);
    }
    public static void putFloat(String key,float value){
        PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).edit().putFloat(key,value).apply();
    }
    public static float getFloat(String key,float defValue){
        return PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext()).getFloat(key,defValue);
    }
}
