/*
 * Dialog callback that, when the user confirms, shows a loading popup and asks the server to open
 * the studio's communication group. Dismissing the dialog does nothing.
 */
package com.hk515.group.studio;

import android.util.Log;

import com.hk515.utils.RequestHelper;

class ChatGroupConfirmListener
    implements com.hk515.utils.DialogHelper.ChoiceCallback
{

    final StudioMainPageActivity activity;

    ChatGroupConfirmListener(StudioMainPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int i)
    {
        RequestHelper.showPopLoading(activity);
        Log.e("TAG ROOMID:", activity.studio.getRoomId());
        // The true flag asks for the group to be opened, and the reply reaches StudioMainHandler
        // as code 8002, which goes on to create the IM room.
        WorkingGroupApi.operateCommunicationGroup(activity, activity.handler, 8002, activity.studio.getRoomId(), true);
    }

    @Override
    public void onDismissed(int i)
    {
    }
}
