/*
 * Filter step of the cached-token chain. A non-empty token loads the page at once using
 * activity.token. The method returns true only for an empty token, so only that case reaches
 * validation.
 */
package com.hk515.bp;

import android.webkit.WebView;

import com.hk515.utils.StringUtils;

class LoadUrlFunc implements rx.functions.Func1<String, Boolean> {

    final BpWebActivity activity;

    final String url;

    final WebView view;


    LoadUrlFunc(BpWebActivity activity, String url, WebView view) {
        this.activity = activity;
        this.url = url;
        this.view = view;
    }

    @Override
    public Boolean call(String token) {
        final Boolean isEmtpyToken;
        // 返回是否token为空
        if (!StringUtils.isEmpty(token)) {
            isEmtpyToken = false;
            // This runs on the main thread because the chain switches to it just before this
            // filter.
            view.loadUrl(activity.appendUserParams(url, activity.token));
        } else {
            isEmtpyToken = true;
        }
        return isEmtpyToken;
    }


}
