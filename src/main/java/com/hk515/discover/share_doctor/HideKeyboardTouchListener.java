/*
 * While the search box has focus, a touch clears that focus and hides the soft keyboard.
 */
package com.hk515.discover.share_doctor;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.AppUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final BaseShareDoctorActivity activity;

    HideKeyboardTouchListener(BaseShareDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.searchInput.hasFocus()) {
            activity.searchInput.clearFocus();
            AppUtils.hideSoftInput(activity);
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // handles clicks.
        return false;
    }
}
