/*
 * While the search box of ShareRecentlyDoctorActivity has focus, a touch on the list clears that
 * focus and hides the soft keyboard.
 */
package com.hk515.discover.share_doctor;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.utils.AppUtils;

class TouchHideKeyboardListener implements View.OnTouchListener {
    final ShareRecentlyDoctorActivity activity;

    TouchHideKeyboardListener(ShareRecentlyDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.searchInput.hasFocus()) {
            activity.searchInput.clearFocus();
            AppUtils.hideSoftInput(activity);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and its rows can
        // still be clicked.
        return false;
    }
}
