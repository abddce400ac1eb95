/*
 * Static helpers that post statistics requests through RequestHelper. Only the download report
 * passes a callback, so that its success stops later launches from repeating it.
 */
package com.hk515.base.init;

import com.hk515.utils.RequestHelper;

public class ServerRequests {

    public static void reportAppDownload() {
        RequestHelper.postRequest(
                null,
                null,
                "Common/AppDownLoadStatistical",
                new DownloadStatCallback());
    }

    public static void reportFirstLoginPush() {
        RequestHelper.postRequest(
                null,
                null,
                "Home/FirstLoginPushMessage",
                null);
    }
}
