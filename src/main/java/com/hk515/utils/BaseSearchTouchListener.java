/*
 * Touch handler for the search input. When history tips exist, it opens the keyboard and schedules
 * ShowDropDownRunnable to show the tips drop-down 500 ms later.
 */
package com.hk515.utils;

import android.view.MotionEvent;
import android.view.View;

import com.hk515.docclient.R;

class BaseSearchTouchListener implements View.OnTouchListener {
    final BaseSearchActivity activity;

    BaseSearchTouchListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.edit_input:
                // Both down and up events match. Returning true consumes them; with no tips,
                // returning false leaves normal touch handling to the input.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) && activity.tips.size()>0) {
                    AppUtils.showSoftInput(activity, activity.searchInput);
                    activity.handler.postDelayed(new ShowDropDownRunnable(this), 500);
                    return true;
                }
                break;
        }
        return false;
    }
}
