package com.hk515.group.group_chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on SetDoctorGroupActivity's page outside the grid leaves edit mode; the touch goes on to
 * the page.
 */
class MemberTouchListener implements View.OnTouchListener {
    final SetDoctorGroupActivity activity;

    MemberTouchListener(SetDoctorGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.editMode) {
            activity.setEditMode(false);
        }
        return false;
    }
}
