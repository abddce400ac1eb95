/*
 * Clears focus from the search box and hides the soft keyboard when the user touches the view this
 * listener is set on.
 */
package com.hk515.group.group_chat;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.AppUtils;

class AddMembersTouchListener implements View.OnTouchListener {

    final AddRoomMembersActivity activity;

    AddMembersTouchListener(AddRoomMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.searchInput.hasFocus()) {
            activity.searchInput.clearFocus();
            AppUtils.hideSoftInput(activity);
        }
        // Returning false leaves the touch unconsumed, so the view still handles its own scrolling
        // and clicks.
        return false;
    }
}
