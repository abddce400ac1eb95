package com.hk515.group.studio;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final CreateStudioActivity activity;

    TouchDismissListener(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Actions 1 (up) and 2 (move) pass through unhandled. Any other action, such as down,
        // leaves remove mode and consumes the event.
        if (!(event.getAction() == 2 || event.getAction() == 1)) {
            if (activity.memberEditMode) {
                activity.setMemberEditMode(false);
            }
            return true;
        }
        return false;
    }
}
