/*
 * Asks the scroll handler to jump to the last message whenever a layout pass finds that the
 * message list's height has changed.
 */
package com.hk515.docclient.patientservice;

import android.view.ViewTreeObserver;

/**
 * 输入区高度变化（软键盘弹出）后滚到最后一条消息
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PatientServiceChatActivity activity;
    /**
     * Starts at 0, so the first layout with a nonzero height also posts a scroll.
     */
    private int lastHeight;

    GlobalLayoutListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.listView.getHeight();
        // Comparing with the previous height keeps ordinary layout passes from posting repeated
        // scrolls.
        if (height != lastHeight) {
            lastHeight = height;
            activity.scrollHandler.sendEmptyMessage(0);
        }
    }
}
