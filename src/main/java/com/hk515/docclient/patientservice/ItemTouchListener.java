/*
 * Hides the more panel when a message row is touched. The listener reaches the chat activity by
 * casting the adapter's context.
 */
package com.hk515.docclient.patientservice;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点一条消息：收起更多面板
 */
class ItemTouchListener implements View.OnTouchListener {
    private final PatientServiceChatActivity.MessageAdapter adapter;

    ItemTouchListener(PatientServiceChatActivity.MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((PatientServiceChatActivity) adapter.context).tabLayout.setVisibility(View.GONE);
        // Returning false leaves the touch to the row's own handling.
        return false;
    }
}
