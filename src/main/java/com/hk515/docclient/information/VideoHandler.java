package com.hk515.docclient.information;

import android.os.Handler;
import android.os.Message;

/** Plays the video whose details arrived (obj: the play address). */
class VideoHandler extends Handler {
    final VideoPlayActivity activity;

    VideoHandler(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.webView != null && msg.obj instanceof String) {
            activity.webView.loadUrl((String) msg.obj);
        }
    }
}
