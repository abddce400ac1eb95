/*
 * Switches the date picker to the morning tab by highlighting tab 1 of the three period views and
 * moving the time wheel to its first entry.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class AmTabClickListener implements View.OnClickListener {

    final PlusSelectDateActivity activity;

    AmTabClickListener(PlusSelectDateActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {

        DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,activity.nightView,1);
        activity.timeWheel.setSeletion(0);
        // Keeps lastDay in step with wheel position 0, which HourWheelListener would also treat as
        // a morning value.
        activity.lastDay = 0;
    }
}
