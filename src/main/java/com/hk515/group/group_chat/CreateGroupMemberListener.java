/*
 * Handles taps in the group-creation member grid. The invite tile either leaves select mode or
 * opens the add-doctor picker, and the remove tile toggles select mode. A member tile either
 * removes an entry flagged removable or opens a profile. It works directly on the activity's
 * members list, adapter, grid and selection helper, so those must be set up before any tap
 * arrives.
 */
package com.hk515.group.group_chat;

import android.content.Intent;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;

class CreateGroupMemberListener extends OnMemberItemClickListener {
    final CreateDoctorChatGroupActivity activity;

    CreateGroupMemberListener(CreateDoctorChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInviteClicked() {
        // While removal selection is on, the invite tile only exits that mode and does not open
        // the picker.
        if (activity.inSelectMode) {
            activity.setSelectMode(false);
        } else {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "添加医生", activity.getPageName(), "创建群组"));
            Intent intent = new Intent(activity, AddRoomMembersActivity.class);
            intent.putExtra("EXTRA_IS_CURRENTMASTER", true);
            // The request builder drops the first entry and the last two, so only a list longer
            // than three holds doctors to exclude from the picker. The ids of all entries are
            // sent, including those three.
            if (activity.members != null && activity.members.size() > 3) {
                ArrayList<String> ids = new ArrayList<>();
                for (BaseFriendInfo doctor : activity.members) {
                    ids.add(doctor.getId());
                }
                intent.putExtra("EXTRA_REMOVE_LIST", ids);
            }
            // Request code 102 identifies the picker's result when it returns to the activity.
            activity.startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onRemoveModeClicked() {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "踢出医生", activity.getPageName(), "创建群组"));
        if (activity.members.size() <= 3) {
            ToastUtils.showToast("没有可移除的成员");
        } else {
            activity.setSelectMode(!activity.inSelectMode);
        }
    }

    @Override
    public void onRemoveMember(int position) {
        if (activity.members != null && activity.adapter != null) {
            DoctorInfo info = activity.members.get(position);
            // Only entries flagged removable are taken out. Setting the adapter on the grid again
            // redraws it, and the count text then follows the new size.
            if (info.isRemove()) {
                activity.members.remove(info);
                activity.selectionHelper.updateRemoveItem();
                activity.gridView.setAdapter(activity.adapter);
                activity.updateCountText();
            }
        }
    }

    @Override
    public void onMemberClicked(int position) {
        if (activity.members != null && activity.adapter != null) {
            DoctorInfo info = activity.members.get(position);
            if (!info.isRemove()) {
                if (UserManager.getInstance().getUser().getId().equals(info.getId())) {
                    activity.startActivity(new Intent(activity, PersonalDataActivity.class));
                } else {
                    Intent intent = new Intent(activity, DoctorPageActivity.class);
                    intent.putExtra("EXTRA_DATA", info.getId());
                    activity.startActivity(intent);
                }
            }
        }
    }
}
