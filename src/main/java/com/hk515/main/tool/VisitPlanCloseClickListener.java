/*
 * Closes the visit plan list screen by finishing its activity when the view is tapped.
 */
package com.hk515.main.tool;

import android.view.View;

class VisitPlanCloseClickListener implements View.OnClickListener {

    final VisitPlanActivity activity;

    VisitPlanCloseClickListener(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
