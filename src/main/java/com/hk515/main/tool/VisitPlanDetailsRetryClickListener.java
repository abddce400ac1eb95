/*
 * Retry button for a failed details load: puts the load layout back into its loading state and
 * asks the activity to load the plan again.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.RequestHelper;

class VisitPlanDetailsRetryClickListener implements View.OnClickListener {

    final VisitPlanDetailsHandler handler;


    VisitPlanDetailsRetryClickListener(VisitPlanDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        RequestHelper.showLoadingForLoadLayout(handler.activity);

        handler.activity.loadPlan();
    }
}
