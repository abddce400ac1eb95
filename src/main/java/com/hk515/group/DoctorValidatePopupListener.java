/*
 * When a validation item's popup is confirmed and AppUtils.checkExperience passes, shows loading
 * and sends handleValidateMessage with request code 201, the item id and action 4. The item is
 * then recorded in pendingDeleteInfo. If the check fails, nothing is sent.
 */
package com.hk515.group;

import com.hk515.entity.ValidateInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DoctorValidatePopupListener implements DialogHelper.ChoiceCallback{

    final DoctorValidateListActivity activity;

    final ValidateInfo info;

    DoctorValidatePopupListener(DoctorValidateListActivity activity, ValidateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirmed(int which) {
        if(AppUtils.checkExperience(this.activity)){
            RequestHelper.showPopLoading(this.activity);
            DoctorRequests.handleValidateMessage(this.activity, this.activity.handler, 201, this.info.getId(), 4);
            // Stored on the activity, so the code handling result 201 can tell which item the
            // request was for.
            this.activity.pendingDeleteInfo = this.info;
        }
    }

    @Override
    public void onDismissed(int which) {

    }
}
