/*
 * Handler that scrolls the message list to its last row when it receives a message whose what is
 * 101; all other codes are ignored.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

/** 滚动到列表底部的消息
 * */
class ScrollToBottomHandler extends Handler {
    private final BasePushMessageListActivity activity;

    ScrollToBottomHandler(BasePushMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                // The index is the adapter count minus one, e.g. 20 rows select row 19.
                activity.listView.setSelection(activity.listView.getAdapter().getCount() - 1); // 滚动到列表底部
                break;
            default:
                break;
        }
    }
}
