/*
 * Keeps navigation inside the activity's web view by loading each requested URL itself. It shows
 * the progress bar from page start and hides it at page finish.
 */
package com.hk515.docclient.information;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The video page stays in the view; the bar shows while it loads. */
class VideoWebViewClient extends WebViewClient {
    final VideoPlayActivity activity;

    VideoWebViewClient(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl tells the WebView the link was handled here, so it is not
        // passed to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
