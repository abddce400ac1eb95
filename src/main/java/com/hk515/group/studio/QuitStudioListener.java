/*
 * On confirmation dissolves the studio: it shows the pop-up loading and calls dissolveStudio,
 * posting the result as message 702.
 */
package com.hk515.group.studio;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class QuitStudioListener implements DialogHelper.ChoiceCallback {

    final StudioSetActivity activity;

    QuitStudioListener(StudioSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int requestCode) {
        RequestHelper.showPopLoading(activity);
        WorkingGroupApi.dissolveStudio(activity,activity.handler,702,activity.roomId);
    }

    @Override
    public void onDismissed(int requestCode) {

    }
}
