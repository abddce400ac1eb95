/*
 * Returns a native result to the page by calling HKJSBridge.onFinish with the request's port and
 * the result JSON. callBack may be called from any thread, because the script is posted to the
 * main looper. The WebView is held weakly, and nothing is posted once it has been collected.
 */
package com.hk515.utils.js_bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.hk515.utils.LogUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JSBridgeCallback implements Serializable {
    private static final String CALLBACK_JS_FORMAT = "javascript:HKJSBridge.onFinish('%s', %s);";
    private String mPort;
    WeakReference<WebView> mWebView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JSBridgeCallback(WebView webView, String port) {
        mWebView = new WeakReference<>(webView);
        mPort = port;
    }

    public void callBack(JSONObject jsonResult) {
        String jsonStr = "";
        try{
            jsonStr = String.valueOf(jsonResult);
        }catch (Exception e){
            LogUtils.logException(e);
        }
        // With port "12" and {"a":1}, this gives javascript:HKJSBridge.onFinish('12', {"a":1}); a
        // null result becomes the literal null.
        String js = String.format(CALLBACK_JS_FORMAT, mPort, jsonStr);
        if (mWebView != null && mWebView.get() != null) {
            mHandler.post(new CallbackPostTask(this, js));
        }
    }
}
