/*
 * Confirmation callback for removing one member from a studio. On confirm it shows a loading popup
 * and sends a one-item removal list for the activity's studio, with the reply routed to the
 * activity's handler as message 186.
 */
package com.hk515.group.studio;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

class KickMemberListener implements DialogHelper.ChoiceCallback {

    final RemoveStudioMembersActivity activity;
    final DoctorInfo info;
    KickMemberListener(RemoveStudioMembersActivity activity, DoctorInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirmed(int whichButton) {
        RequestHelper.showPopLoading(activity);
        List<DoctorInfo> kickFriends = new ArrayList<>();
        kickFriends.add(info);
        // Operation type 1 is passed here, while StudioSetActivity passes 0 when adding invited
        // members.
        WorkingGroupApi.operateStudioMembers(activity, activity.handler, 186, activity.extraData, 1, kickFriends);
    }

    @Override
    public void onDismissed(int whichButton) {

    }
}
