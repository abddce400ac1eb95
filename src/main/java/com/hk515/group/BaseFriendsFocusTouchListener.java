/*
 * A touch anywhere on the watched view drops focus from the search box and hides the keyboard, but
 * only while the box has focus.
 */
package com.hk515.group;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.AppUtils;

class BaseFriendsFocusTouchListener implements View.OnTouchListener {

    final BaseFriendsActivity activity;

    BaseFriendsFocusTouchListener(BaseFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.searchInput.hasFocus()) {
            this.activity.searchInput.clearFocus();
            AppUtils.hideSoftInput(this.activity);
        }

        // Returning false lets the view still handle the touch normally.
        return false;
    }
}
