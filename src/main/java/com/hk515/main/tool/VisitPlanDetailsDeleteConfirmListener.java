/*
 * Sends the delete request for the details screen's plan once the user confirms: it runs
 * checkExperience, shows a loading popup with the delete text and passes planId, with the
 * activity's handler for the reply.
 */
package com.hk515.main.tool;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class VisitPlanDetailsDeleteConfirmListener implements DialogHelper.ChoiceCallback {

    final VisitPlanDetailsDeleteClickListener listener;

    VisitPlanDetailsDeleteConfirmListener(VisitPlanDetailsDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed(int i) {
        // Here the account check runs after the dialog, while the editing screen's delete runs it
        // before the dialog is shown.
        if (!AppUtils.checkExperience(listener.activity)) { return; }
        RequestHelper.showPopLoading(listener.activity, listener.activity.getResources().getString(R.string.visit_delete));
        FollowUpRequests.deleteFollowUpPlan(listener.activity, listener.activity.handler, listener.activity.planId);
    }

    @Override
    public void onDismissed(int i) {

    }
}
