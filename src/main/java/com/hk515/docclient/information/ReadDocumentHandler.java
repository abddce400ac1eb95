package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Shows on the reader's more button whether the document is collected (message arg1 1) or not (0); a tap then does the other. */
class ReadDocumentHandler extends Handler {
    final ReadDocumentActivity activity;

    ReadDocumentHandler(ReadDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean collected = msg.arg1 == 1;
        activity.moreButton.setTag(collected);
        activity.moreButton.setText(collected ? "取消收藏" : "收藏");
        activity.moreButton.setVisibility(View.VISIBLE);
    }
}
