/*
 * Retry button for a failed plan list load: puts the load layout back into its loading state and
 * asks the activity to fetch the plans again.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.RequestHelper;

class VisitPlanRetryClickListener implements View.OnClickListener {

    final VisitPlanListHandler handler;

    VisitPlanRetryClickListener(VisitPlanListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        RequestHelper.showLoadingForLoadLayout(handler.activity);

        handler.activity.fetchVisitPlans();
    }
}
