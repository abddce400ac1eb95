/*
 * Dialog callback that, when the user confirms, shows a loading popup and looks up the studio's
 * fans group by its id. The result reaches StudioMainHandler as code 701, which starts the join
 * chain; dismissing does nothing.
 */
package com.hk515.group.studio;

import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.utils.RequestHelper;

class JoinFansGroupListener
    implements com.hk515.utils.DialogHelper.ChoiceCallback
{

    final StudioMainPageActivity activity;

    JoinFansGroupListener(StudioMainPageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int i)
    {
        RequestHelper.showPopLoading(activity);
        GroupChatApi.queryGroupChatById(activity, activity.handler, 701, activity.studio.getFansGroupId());
    }

    @Override
    public void onDismissed(int i)
    {
    }
}
