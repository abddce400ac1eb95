/*
 * Handles clicks on the create-studio member grid, working directly on the activity's members
 * list, edit-mode flag, adapter and helper. The invite button also serves as the way out of remove
 * mode, and remove mode can only be turned on when there are more than three members. Removing
 * acts only on members flagged as removable. Tapping any other member opens either the user's own
 * profile or that doctor's page.
 */
package com.hk515.group.studio;

import android.content.Intent;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.group_chat.OnMemberItemClickListener;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;

import java.util.ArrayList;

class MemberListListener extends OnMemberItemClickListener {
    final CreateStudioActivity activity;

    MemberListListener(CreateStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInviteClicked() {
        // While remove mode is on, the invite button only leaves that mode and no picker opens.
        if (activity.memberEditMode) {
            activity.setMemberEditMode(false);
            return;
        }
        ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "添加成员", activity
                .getPageName(), "创建工作室"));
        Intent intent = new Intent(activity, AddStudioMembersActivity.class);
        // The current member ids are sent as a list to leave out only when there are more than
        // three members; with three or fewer the picker gets no such extra. Results come back
        // under request code 102.
        if (activity.members != null && activity.members.size() > 3) {
            ArrayList<String> ids = new ArrayList<>();
            for (BaseFriendInfo member : activity.members) {
                ids.add(member.getId());
            }
            intent.putExtra("EXTRA_REMOVE_LIST", ids);
        }
        activity.startActivityForResult(intent, 102);
    }

    @Override
    public void onRemoveModeClicked() {
        // Three or fewer members shows a toast and leaves the mode as it is; more members toggles
        // it.
        if (activity.members.size() <= 3) {
            ToastUtils.showToast("没有可移除的成员");
        } else {
            activity.setMemberEditMode(!activity.memberEditMode);
        }
    }

    @Override
    public void onRemoveMember(int pos) {
        if (activity.members != null && activity.memberAdapter != null) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "移除成员", activity
                    .getPageName(), "创建工作室"));
            // pos must be a valid index into members, or get throws.
            DoctorInfo member = activity.members.get(pos);
            if (member.isRemove()) {
                activity.members.remove(member);
                activity.memberHelper.updateRemoveItem();
                // Setting the adapter again makes the grid rebuild its cells from the shortened
                // list before the count is refreshed.
                activity.mGridView.setAdapter(activity.memberAdapter);
                activity.updateMemberCount();
            }
        }
    }

    @Override
    public void onMemberClicked(int pos) {
        if (activity.members != null && activity.memberAdapter != null) {
            DoctorInfo member = activity.members.get(pos);
            if (!member.isRemove()) {
                // Compares by calling equals on the logged-in user's id, so that id must not be
                // null.
                if (UserManager.getInstance().getUser().getId().equals(member.getId())) {
                    activity.startActivity(new Intent(activity, PersonalDataActivity.class));
                } else {
                    Intent intent = new Intent(activity, DoctorPageActivity.class);
                    intent.putExtra("EXTRA_DATA", member.getId());
                    activity.startActivity(intent);
                }
            }
        }
    }
}
