/*
 * Click listener for the visit plan list screen that asks the activity to restore its list when
 * tapped.
 */
package com.hk515.main.tool;

import android.view.View;

class VisitPlanActionClickListener implements View.OnClickListener {

    final VisitPlanActivity activity;

    VisitPlanActionClickListener(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.restoreList();
    }
}
