package com.hk515.docclient.discover;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;

/**
 * Shows the screen's activity: its page opens in the WebView, marked as opened from the app
 * (urlSuffix, after "?" or "&" as the address needs), and the share button appears.
 */
class AnnoumcementDetailHandler extends Handler {
    private final AnnoumcementDetailActivity activity;

    AnnoumcementDetailHandler(AnnoumcementDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = activity.info.LinkUrl;
        if (url == null || url.length() == 0) {
            return;
        }
        url += activity.containsQuestionMark(url) ? activity.urlSuffix : "?" + activity.urlSuffix.substring(1);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(url);
        activity.setTitleText(activity.info.Title);
        activity.setRightButtonText(R.string.genb_share);
    }
}
