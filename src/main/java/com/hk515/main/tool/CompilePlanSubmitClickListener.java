/*
 * Submits a new follow-up plan in the same way the save listener updates one, but it calls the add
 * request and shows the loading popup with no custom text.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class CompilePlanSubmitClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    CompilePlanSubmitClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A failed validation or a failed checkExperience returns early, so no popup is left open
        // without a request behind it.
        if (!activity.validatePlan()) return;
        if (!AppUtils.checkExperience(activity)) { return; }
        RequestHelper.showPopLoading(activity);

        FollowUpRequests.addFollowUpPlan(activity, activity.handler, activity.visitInfo);
    }
}
