/*
 * Loads the prepared javascript: URL into the callback's WebView. JSBridgeCallback posts this task
 * to the main looper, so loadUrl runs on the UI thread.
 */
package com.hk515.utils.js_bridge;

import android.webkit.WebView;

class CallbackPostTask implements Runnable {

    final JSBridgeCallback callback;
    final String script;

    CallbackPostTask(JSBridgeCallback callback, String script) {
        this.callback = callback;
        this.script = script;
    }

    @Override
    public void run() {
        callback.mWebView.get().loadUrl(script);
    }
}
