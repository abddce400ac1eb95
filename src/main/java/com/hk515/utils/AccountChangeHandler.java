package com.hk515.utils;

/**
 * Runs when a doctor logs in or off: the home data loaded for the previous account is dropped, so
 * the next checkLogin loads the new account's counts and tool URLs.
 */
public class AccountChangeHandler {

    public static void onAccountChanged() {
        AppConfig.isLoggedIn = false;
        AppConfig.url = "";
        AppConfig.bmjUrl = "";
        AppConfig.doctorCount = 0;
        AppConfig.patientCount = 0;
        AppConfig.scheduleCount = 0;
        AppConfig.activeCount = 0;
        AppConfig.questionnaireCount = 0;
        AppConfig.praiseCount = 0;
        AppConfig.appraiseCount = 0;
        AppConfig.refreshUnreadCount();
    }
}
