package com.hk515.docclient.information;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The news page's load progress, on the bar above it until the page is done. */
class InformationDetailChromeClient extends WebChromeClient {
    final InformationDetailActivity activity;

    InformationDetailChromeClient(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }
}
