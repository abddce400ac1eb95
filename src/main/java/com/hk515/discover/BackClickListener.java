/*
 * Back button handler that steps back through web history before it leaves the page: it tries the
 * secondary web view first, then webView2, and finishes the activity only when neither can go
 * back.
 */
package com.hk515.discover;

import android.view.View;

/**
 * 返回按钮点击监听器
 */
class BackClickListener implements android.view.View.OnClickListener {
    final DiscoverDetailActivity activity;

    BackClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both checks must hold, a history of more than one entry and canGoBack, so a view that
        // holds only its first page never takes the press.
        if (activity.secondaryWebView.copyBackForwardList().getSize() > 1 && activity.secondaryWebView.canGoBack()) {
            activity.secondaryWebView.goBack();
        } else if (activity.webView2.copyBackForwardList().getSize() > 1 && activity.webView2.canGoBack()) {
            activity.webView2.goBack();
        } else {
            activity.finish();
        }
    }
}
