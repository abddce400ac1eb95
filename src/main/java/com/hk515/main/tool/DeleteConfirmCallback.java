/*
 * Runs after the user confirms the template delete dialog. It shows a loading popup and sends the
 * delete request for the current template id. The reply is delivered to the activity's handler,
 * where code 999 returns to the template list.
 */
package com.hk515.main.tool;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DeleteConfirmCallback implements DialogHelper.ChoiceCallback {

    final DeleteClickListener parent;

    DeleteConfirmCallback(DeleteClickListener parent) {

        this.parent = parent;
    }
    @Override
    public void onConfirmed(int which) {
        // When checkExperience returns false, no popup appears and no request is sent.
        if(AppUtils.checkExperience(parent.activity)){
            RequestHelper.showPopLoading(parent.activity,parent.activity.getResources().getString(
                    R.string.visit_delete));
            FollowUpRequests.deleteFollowUpTemplate(parent.activity, parent.activity.handler,
                    parent.activity.visitInfo.getTemplateId());
        }
    }

    /**
     * Dismissing does nothing, so cancelling leaves the template as it is.
     */
    @Override
    public void onDismissed(int which) {

    }
}
