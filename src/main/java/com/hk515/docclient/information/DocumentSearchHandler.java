package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

/**
 * The search page's messages: 101 loads the list once the first layout is done, 102 redraws it.
 */
class DocumentSearchHandler extends Handler {
    final DocumentSearchActivity activity;

    DocumentSearchHandler(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == activity.MSG_LOAD) {
            activity.loadList();
        } else if (msg.what == activity.MSG_REFRESH) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
