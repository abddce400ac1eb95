/*
 * After each layout, compares the message list's height with the last value seen and asks
 * listHandler to act whenever the height has changed.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.ViewTreeObserver;

/**
 * 输入区高度变化（软键盘弹出）后滚到最后一条消息
 */
class InputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PrivateLetterChatActivity activity;
    /**
     * Starts at 0, so the first layout with a real height also sends a message; an unchanged
     * height sends nothing.
     */
    private int lastHeight;

    InputLayoutListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = activity.messageListView.getHeight();
        if (height != lastHeight) {
            lastHeight = height;
            activity.listHandler.sendEmptyMessage(0);
        }
    }
}
