/*
 * On confirmation shows the pop-up loading and asks the server to switch the studio's fans group
 * off (flag false), posting the result to the activity's handler as message 8001; dismissal does
 * nothing.
 */
package com.hk515.group.studio;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class DisableFansGroupListener implements DialogHelper.ChoiceCallback {

    final StudioSetActivity activity;

    DisableFansGroupListener(StudioSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int requestCode) {
        RequestHelper.showPopLoading(activity);
        WorkingGroupApi.operateCommunicationGroup(activity,activity.handler,8001,activity.roomId,false);
    }

    @Override
    public void onDismissed(int requestCode) {

    }
}
