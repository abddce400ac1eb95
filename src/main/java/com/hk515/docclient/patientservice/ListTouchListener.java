/*
 * On each touch gesture on the message list, hides the soft keyboard and the more panel.
 */
package com.hk515.docclient.patientservice;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.AppUtils;

/**
 * 点消息列表：收起软键盘和更多面板
 */
class ListTouchListener implements View.OnTouchListener {
    private final PatientServiceChatActivity activity;

    ListTouchListener(PatientServiceChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acting only on ACTION_DOWN hides them once per gesture instead of on every move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideSoftInput(activity);
            activity.tabLayout.setVisibility(View.GONE);
        }
        // Returning false leaves scrolling and item clicks to the list.
        return false;
    }
}
