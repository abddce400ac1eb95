/*
 * Handles the control that moves the schedule calendar back one period. It snapshots the current
 * calendarView into the activity's headerBitmap, then calls onSwipeRight with that bitmap.
 */
package com.hk515.main;

import android.graphics.Bitmap;
import android.view.View;

class PreviousPeriodClickListener implements View.OnClickListener{
    final MyscheduleActivity activity;

    PreviousPeriodClickListener(MyscheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.headerBitmap = null;
        // The drawing cache must be enabled before getDrawingCache is called. The snapshot is
        // taken from it while it exists, and the cache is then destroyed so a later click builds a
        // fresh one.
        activity.calendarView.setDrawingCacheEnabled(true);
        activity.headerBitmap = Bitmap.createBitmap(activity.calendarView.getDrawingCache());
        activity.calendarView.destroyDrawingCache();
        activity.calendarView.onSwipeRight(activity.headerBitmap);
    }
}
