/*
 * Saves changes to an existing follow-up plan: it validates, passes AppUtils.checkExperience,
 * shows a loading popup with the update text and sends the update request with the activity's
 * handler for the reply.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class CompilePlanSaveClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    CompilePlanSaveClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both checks return before the popup appears, so a popup is only shown when a request is
        // really sent.
        if (!activity.validatePlan()) return;
        if (!AppUtils.checkExperience(activity)) return;
        RequestHelper.showPopLoading(activity, activity.getResources().getString(R.string.visit_updata));
        FollowUpRequests.updateFollowUpPlan(activity, activity.handler, activity.visitInfo);
    }
}
