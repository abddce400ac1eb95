package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

/** Redraws the download list (a download started, its rows take their progress callbacks). */
class DownloadListHandler extends Handler {
    final DocumentDownloadListActivity activity;

    DownloadListHandler(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
