/*
 * On confirmation removes the logged-in user from the studio: it shows the pop-up loading, wraps
 * the user's id in a one-element DoctorInfo list and sends it with operation code 1, posting the
 * result as message 703.
 */
package com.hk515.group.studio;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

class ExitStudioListener implements DialogHelper.ChoiceCallback {

    final StudioSetActivity activity;

    ExitStudioListener(StudioSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int requestCode) {
        RequestHelper.showPopLoading(activity);
        List<DoctorInfo> datas = new ArrayList<>();
        final DoctorInfo doctor = new DoctorInfo();
        // Only the id is set on this DoctorInfo, so the request carries no other member fields.
        doctor.setId(UserManager.getInstance().getUser().getId());
        datas.add(doctor);
        WorkingGroupApi.operateStudioMembers(activity,activity.handler,703,activity.roomId,1,datas);
    }

    @Override
    public void onDismissed(int requestCode) {

    }
}
