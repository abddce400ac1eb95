package com.hk515.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hk515.base.MApplication;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Home data of the logged-in doctor: the badge counts, the new version and the clinical-practice
 * tool URLs, loaded from the server by checkLogin. Badge views refresh on the "action_bubble"
 * local broadcast.
 */
public class AppConfig {

    /**
     * Pending doctor friend requests, new patient requests, schedules, activities and
     * questionnaires, shown as bubbles.
     */
    public static int doctorCount = 0;
    public static int patientCount = 0;
    public static int scheduleCount = 0;
    public static int activeCount = 0;
    public static int questionnaireCount = 0;

    public static int praiseCount = 0;
    public static int appraiseCount = 0;

    /**
     * A new version not yet dismissed: the settings bubble and the upgrade check follow it.
     */
    public static boolean hasNewVersion = false;
    public static String versionName = "";

    /**
     * Clinical-practice tool URL, and its variant for the chat screens.
     */
    public static String url = "";
    public static String bmjUrl = "";

    /**
     * Whether the home data has been loaded for the logged-in doctor.
     */
    public static boolean isLoggedIn = false;

    public interface SimpleDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MApplication.getAppContext());
    }

    /**
     * Loads the home data; the callback, if any, gets onConfirm on success and onCancel on
     * failure, on the main thread.
     */
    public static void checkLogin(Activity activity, SimpleDialogCallback callback) {
        new HomeDataRequest(activity).request()
                .map(new HomeDataParser())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new RefreshAction())
                .subscribe(new ShowLoadingCallback(callback));
    }

    static void setLoadSuccess(boolean success) {
        isLoggedIn = success;
        if (success) {
            refreshUnreadCount();
        }
    }

    static void dismissLoading() {
        RequestHelper.dismissPopLoading();
    }

    /**
     * Tells the badge views to show the counts again, for example after unread messages were
     * read or deleted.
     */
    public static void refreshUnreadCount() {
        AppUtils.sendLocalBroadcast(new Intent("action_bubble"));
    }

    public static void resetNewPatientCount() {
        patientCount = 0;
        refreshUnreadCount();
    }

    /**
     * The settings bubble is shown once per version.
     */
    public static void clearSettingBubble() {
        hasNewVersion = false;
        getPrefs().edit().putBoolean("IsShow_" + versionName, false).apply();
        refreshUnreadCount();
    }
}
