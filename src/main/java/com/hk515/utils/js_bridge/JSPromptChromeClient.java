/*
 * Treats every JavaScript prompt as a bridge request. The message goes to JSBridgeRouter.dispatch,
 * and returning true keeps the WebView from showing its own prompt dialog.
 */
package com.hk515.utils.js_bridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class JSPromptChromeClient extends WebChromeClient {

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.confirm(JSBridgeRouter.dispatch(view,message));
        return true;
    }

}
