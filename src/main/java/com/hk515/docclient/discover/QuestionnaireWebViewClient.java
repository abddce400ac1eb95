package com.hk515.docclient.discover;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The questionnaire's links open in the same WebView, not in another app. */
class QuestionnaireWebViewClient extends WebViewClient {
    private final QuestionnairDetailActivity activity;

    QuestionnaireWebViewClient(QuestionnairDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        return true;
    }
}
