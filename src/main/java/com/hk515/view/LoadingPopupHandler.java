/*
 * Handler that runs LoadingPopupWindow's delayed show (0x1001) and dismiss (0x1002). Because
 * dismissSafely sets dismissRequested, a dismiss handled before a still-pending show makes that
 * show do nothing.
 */
package com.hk515.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

class LoadingPopupHandler extends Handler {

    final LoadingPopupWindow popup;

    LoadingPopupHandler(LoadingPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1001: {
                try {
                    if (!popup.dismissRequested) {
                        popup.showAtLocation(popup.anchorView, Gravity.CENTER, 0, 0);
                    }
                } catch (WindowManager.BadTokenException e) {
                    // A BadTokenException means the anchor's window could not take the popup yet.
                    // Unless the activity is finishing, showLoading queues another show 100 ms
                    // later, so this retries until it succeeds or the activity finishes.
                    Context ctx = popup.getContentView().getContext();
                    if (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing()) {
                        popup.showLoading();
                    }
                }
                break;
            }
            case 0x1002: {
                popup.dismissSafely();
                break;
            }
        }
    }

}
