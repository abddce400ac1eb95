/*
 * Runs when the delete dialog is confirmed: shows a loading popup with the delete text and sends
 * the delete request for the plan's template id, with the editing activity's handler for the
 * reply. Dismissing the dialog does nothing.
 */
package com.hk515.main.tool;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class PlanDeleteConfirmListener implements DialogHelper.ChoiceCallback {

    final PlanDeleteClickListener listener;

    PlanDeleteConfirmListener(PlanDeleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirmed(int i) {
        RequestHelper.showPopLoading(listener.activity, listener.activity.getResources().getString(R.string.visit_delete));

        FollowUpRequests.deleteFollowUpPlan(listener.activity, listener.activity.handler, listener.activity.visitInfo.getTemplateId());
    }

    @Override
    public void onDismissed(int i) {

    }
}
