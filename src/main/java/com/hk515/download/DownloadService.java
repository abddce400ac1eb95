package com.hk515.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The document download manager of each user, made once and kept while the app runs. */
public class DownloadService {
    private static final Map<String, DownloadManager> MANAGERS = new HashMap<String, DownloadManager>();

    private DownloadService() {
    }

    public static synchronized DownloadManager getDownloadManager(Context context, String userId) {
        DownloadManager manager = MANAGERS.get(userId);
        if (manager == null) {
            manager = new DownloadManager(context.getApplicationContext(), userId);
            MANAGERS.put(userId, manager);
        }
        return manager;
    }
}
