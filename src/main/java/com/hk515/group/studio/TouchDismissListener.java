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
        // Up and move actions pass through unhandled. Any other action, such as down,
        // leaves remove mode and consumes the event.
        if (!(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
            if (activity.memberEditMode) {
                activity.setMemberEditMode(false);
            }
            return true;
        }
        return false;
    }
}
