package com.hk515.docclient.information;

import android.content.DialogInterface;

/** The download question's confirm button ("确定") keeps the download record, which pays for it. */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final DocumentDownloadActivity activity;

    DownloadConfirmListener(DocumentDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.addDownloadRecord();
    }
}
