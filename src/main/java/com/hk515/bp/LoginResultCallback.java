/*
 * Receives the result of the AppConfig.checkLogin call started in loadContent, and first dismisses
 * the popup shown before that check. Confirming loads AppConfig.url through loadSavedUrl;
 * cancelling shows a toast and closes the activity.
 */
package com.hk515.bp;

import android.webkit.WebView;

import com.hk515.utils.AppConfig;
import com.hk515.utils.RequestHelper;

class LoginResultCallback implements AppConfig.SimpleDialogCallback {

    final BpWebActivity activity;

    final WebView view;

    LoginResultCallback(BpWebActivity activity, WebView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onConfirm() {
        RequestHelper.dismissPopLoading();
        activity.loadSavedUrl(view);
    }

    @Override
    public void onCancel() {
        RequestHelper.dismissPopLoading();
        activity.finishWithoutUrl();
    }

}
