/*
 * In member select mode, a touch that is neither a move nor an up (a down, for example) ends
 * select mode and is consumed. Any other touch passes through.
 */
package com.hk515.group.group_chat;

import android.view.MotionEvent;
import android.view.View;

class CreateGroupTouchListener implements View.OnTouchListener {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupTouchListener(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.inSelectMode && motionEvent.getAction() != MotionEvent.ACTION_MOVE && motionEvent.getAction() != MotionEvent.ACTION_UP) {
            activity.setSelectMode(false);
            return true;
        }
        return false;
    }
}
