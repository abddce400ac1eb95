/*
 * Runs UI work for NotFoundActivity on its looper. A msgShowInput message clears the search input
 * and opens the keyboard on it, so callers can post it with a delay. Any other message is ignored.
 */
package com.hk515.base.register;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.AppUtils;

class NotFoundHandler extends Handler {


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case NotFoundActivity.msgShowInput:
                AppUtils.clearAndShowInput(activity, activity.searchInput);
                break;
            default:
                break;
        }
    }

    final NotFoundActivity activity;

    NotFoundHandler(NotFoundActivity activity) {

        this.activity = activity;
    }
}
