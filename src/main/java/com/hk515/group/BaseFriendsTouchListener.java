/*
 * A finger-down on the watched view opens search through onSearchClicked; all other touch actions
 * are ignored.
 */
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
        // Returning false leaves the touch to normal handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN triggers it, so one touch opens search once, not again on move or
            // up.
            this.activity.onSearchClicked();
        }

        return false;
    }
}
