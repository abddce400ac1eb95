package com.hk515.group;

import android.view.MotionEvent;
import android.view.View;

class BaseFriendsTouchListener implements View.OnTouchListener {

    final BaseFriendsActivity activity;

    BaseFriendsTouchListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN. Returning false leaves the touch to normal handling.
        if (event.getAction() == 0) {
            this.activity.onSearchClicked();
        }

        return false;
    }
}
