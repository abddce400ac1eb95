/*
 * Handles member-grid actions on the studio settings screen: invite opens AddStudioMembersActivity
 * with request code 101, remove mode opens RemoveStudioMembersActivity with 135, and tapping a
 * member opens either the user's own personal data page or that doctor's page. Both launched
 * activities receive the studio's room id as EXTRA_DATA.
 */
package com.hk515.group.studio;

import android.content.Intent;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.group_chat.OnMemberItemClickListener;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.mine.personal_data.PersonalDataActivity;
import com.hk515.utils.UserManager;

import java.util.ArrayList;

class StudioSetActionListener extends OnMemberItemClickListener{

    final StudioSetActivity activity;

    StudioSetActionListener(StudioSetActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInviteClicked() {
        Intent intent = new Intent(activity, AddStudioMembersActivity.class);
        // When the member list is loaded, its ids go along as EXTRA_REMOVE_LIST; with no list, the
        // extra is left out entirely.
        if(activity.members!=null) {
            ArrayList<String> datas = new ArrayList<String>();
            for (BaseFriendInfo member:activity.members){
                datas.add(member.getId());
            }
            intent.putExtra("EXTRA_REMOVE_LIST",datas);
        }
        intent.putExtra("EXTRA_DATA",activity.roomId);
        activity.startActivityForResult(intent,101);
    }

    @Override
    public void onRemoveModeClicked() {
        Intent intent = new Intent(activity, RemoveStudioMembersActivity.class);
        intent.putExtra("EXTRA_DATA",activity.roomId);
        activity.startActivityForResult(intent,135);
    }

    @Override
    public void onRemoveMember(int position) {
    }

    @Override
    public void onMemberClicked(int position) {
        // Both the member list and the adapter must be loaded before a tap is handled, and
        // position must index activity.members.
        if(activity.members==null||activity.memberAdapter==null)
            return;
        DoctorInfo member = activity.members.get(position);
        // When the tapped member's id matches the logged-in user's, the user's own profile opens
        // instead of a doctor page.
        if(UserManager.getInstance().getUser().getId().equals(member.getId())){
            activity.startActivity(new Intent(activity, PersonalDataActivity.class));
        }else{
            Intent intent = new Intent(activity, DoctorPageActivity.class);
            intent.putExtra("EXTRA_DATA",member.getId());
            activity.startActivity(intent);
        }
    }
}
