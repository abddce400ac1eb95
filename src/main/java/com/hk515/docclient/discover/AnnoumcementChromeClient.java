package com.hk515.docclient.discover;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The progress bar follows the page's loading and goes once it is done. */
class AnnoumcementChromeClient extends WebChromeClient {
    private final AnnoumcementDetailActivity activity;

    AnnoumcementChromeClient(AnnoumcementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
