package com.hk515.docclient.download;

import android.content.Context;

/** Hands out the one DownloadManager of generation A's document screens. */
public class DownloadService {
    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
