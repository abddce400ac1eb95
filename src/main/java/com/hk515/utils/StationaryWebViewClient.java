/*
 * WebViewClient that loads every requested URL in the same WebView and returns true, so links are
 * never passed to another app.
 */
package com.hk515.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class StationaryWebViewClient extends WebViewClient
    {

        final StationaryWebActivity activity;


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);
            return true;
        }

        StationaryWebViewClient(StationaryWebActivity activity)
        {
            super();
            this.activity = activity;
        }

    }
