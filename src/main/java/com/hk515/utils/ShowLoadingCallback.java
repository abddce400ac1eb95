/*
 * Records in AppConfig whether a load succeeded, then passes the result to an optional dialog
 * callback: success calls onConfirm and failure calls onCancel.
 */
package com.hk515.utils;

import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

final class ShowLoadingCallback extends ResultSubscriber {
    final AppConfig.SimpleDialogCallback callback;

    ShowLoadingCallback(AppConfig.SimpleDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        AppConfig.setLoadSuccess(true);
        // A null callback is allowed; in that case only the success flag is updated.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        AppConfig.setLoadSuccess(false);
        if (callback != null) {
            callback.onCancel();
        }
    }
}
