/*
 * Receives the result of loading the rules page. The loading indicators are hidden for every
 * message. LOADED then shows the web view with the HTML in msg.obj, and any other code shows
 * msg.obj as a toast.
 */
package com.hk515.docclient.set.integral;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.util.HttpHelper;
import com.hk515.utils.ToastUtils;

/**
 * Shows the score rules once they come (message 1, obj the HTML), or the failure (message 2).
 */
class InstructionHandler extends Handler {
    static final int LOADED = 1;
    static final int FAILED = 2;
    private final IntegralInstructionActivity activity;

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so
     * handleMessage runs on the thread that built it.
     */
    InstructionHandler(IntegralInstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        HttpHelper.hideLoading(activity);
        activity.loadingView.setVisibility(View.GONE);
        if (msg.what == LOADED) {
            activity.webView.setVisibility(View.VISIBLE);
            activity.loadHtml((String) msg.obj);
        } else {
            ToastUtils.showToast((String) msg.obj);
        }
    }
}
