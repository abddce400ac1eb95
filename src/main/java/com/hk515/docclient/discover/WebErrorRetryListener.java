package com.hk515.docclient.discover;

import android.view.View;

import com.hk515.util.HttpHelper;

/** The page failed to load: trying again shows the WebView and loads the page once more. */
class WebErrorRetryListener implements View.OnClickListener {
    private final AnnoumcementDetailActivity.DetailWebViewClient client;

    WebErrorRetryListener(AnnoumcementDetailActivity.DetailWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View v) {
        AnnoumcementDetailActivity activity = (AnnoumcementDetailActivity) v.getContext();
        HttpHelper.showContent(activity);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
