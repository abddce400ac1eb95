package com.hk515.docclient.information;

import android.view.View;
import android.webkit.WebChromeClient;

/** The video page's progress, and its full-screen playing: the title bar goes while it lasts. */
class VideoFullscreenChromeClient extends VideoChromeClient {

    VideoFullscreenChromeClient(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (activity.topView != null) {
            activity.topView.setVisibility(View.GONE);
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (activity.topView != null) {
            activity.topView.setVisibility(View.VISIBLE);
        }
        super.onHideCustomView();
    }
}
