package com.hk515.docclient.information;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The video page's load progress, on the bar until the page is done. */
class VideoChromeClient extends WebChromeClient {
    final VideoPlayActivity activity;

    VideoChromeClient(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
