package com.hk515.docclient.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/** Opens a downloaded document (message obj: the file) in the reader, with its id and title, while the download page is in front. */
class DownloadHandler extends Handler {
    final DocumentDownloadActivity activity;

    DownloadHandler(DocumentDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.paused || !(msg.obj instanceof File)) {
            return;
        }
        Intent intent = new Intent(activity, ReadDocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.fromFile((File) msg.obj));
        intent.putExtra("Id", Long.parseLong(activity.document.getId()));
        intent.putExtra("title", activity.document.getTitle());
        activity.startActivity(intent);
    }
}
