/*
 * Last subscriber of both token chains: either outcome hides the loading popup and still loads the
 * page. Success uses the token SaveTokenFunc just set on the activity. Failure falls back to the
 * token stored in preferences; if that is empty, the page gets only the user id.
 */
package com.hk515.bp;

import android.webkit.WebView;

import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class LoadUrlSubscriber extends ResultSubscriber {

    final BpWebActivity activity;

    final WebView view;

    final String url;

    LoadUrlSubscriber(BpWebActivity activity, WebView view, String url) {
      this.activity = activity;
      this.view = view;
      this.url = url;
    }

    @Override
    public void onSuccess(ApiResponse result) {
        RequestHelper.dismissPopLoading();
        view.loadUrl(activity.appendUserParams(url, activity.token));
    }

    @Override
    public void onFailure(ApiResponse result) {
        RequestHelper.dismissPopLoading();
        view.loadUrl(activity.appendUserParams(url, PreferenceUtils.getString("KEY_BP_TOKEN", "")));
    }
}
