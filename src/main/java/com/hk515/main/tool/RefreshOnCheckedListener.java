/*
 * Refreshes the reminder section of the plan editor whenever its checkbox flips; the new state is
 * ignored, so checking and unchecking run the same call.
 */
package com.hk515.main.tool;

import android.widget.CompoundButton;

class RefreshOnCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final VisitComplilePlanActivity activity;

    RefreshOnCheckedListener(VisitComplilePlanActivity activity) {

        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        activity.updateRemindVisibility();
    }
}
