/*
 * WebView subclass that turns JavaScript on whenever a chrome client is set and keeps a reference
 * to any VideoEnabledWebChromeClient. It registers a JsBridge object under a fixed name before the
 * first load of any kind.
 */
package com.hk515.discover.document;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

/**
 *  A WebView which supports playing HTML5 video in fullscreen mode.
 */
public class VideoEnabledWebView extends WebView {
    private VideoEnabledWebChromeClient chromeClient;

    private boolean jsInterfaceAdded = false;

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient client)
    {
    	// JavaScript is enabled on every call, whatever type of client is passed.
    	getSettings().setJavaScriptEnabled(true);
        

        if (client instanceof VideoEnabledWebChromeClient)
            this.chromeClient = (VideoEnabledWebChromeClient)client;

        super.setWebChromeClient(client);
    }
    
    @Override
    public void loadData(String data, String mimeType, String encoding)
    {
        // The bridge is registered before loading because an object added with
        // addJavascriptInterface is exposed to pages loaded after that call.
        addJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
    {
        addJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url)
    {	
        addJsInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
    {
        addJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void addJsInterface()
    {
        // jsInterfaceAdded ensures registration happens once per view, however many load calls
        // follow.
        if (!jsInterfaceAdded)
        {
            addJavascriptInterface(new JsBridge(), "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }

    public class JsBridge
    {
    }
}
