/*
 * On confirmation shows the pop-up loading and asks the server to switch the studio's fans group
 * on (flag true), posting the result as message 8002; dismissal does nothing.
 */
package com.hk515.group.studio;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class EnableFansGroupListener implements DialogHelper.ChoiceCallback {

    final StudioSetActivity activity;

    EnableFansGroupListener(StudioSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int requestCode) {
        RequestHelper.showPopLoading(activity);
        WorkingGroupApi.operateCommunicationGroup(activity,activity.handler,8002,activity.roomId,true);
    }

    @Override
    public void onDismissed(int requestCode) {

    }
}
