/*
 * Keeps links tapped in the play page inside the same WebView by loading them itself and returning
 * true, so no other app handles them.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 播放页里的链接在本页打开
 */
class MediaWebViewClient extends WebViewClient {
    MediaWebViewClient(InterviewMediaPlayActivity activity) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
