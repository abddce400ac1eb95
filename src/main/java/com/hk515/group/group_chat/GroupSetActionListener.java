/*
 * Handles taps on the group settings member grid. Inviting opens AddRoomMembersActivity for result
 * 101, remove mode opens RemoveRoomMembersActivity for result 135, and tapping a member opens that
 * doctor's page. Both result-bearing launches pass the room id under EXTRA_DATA.
 */
package com.hk515.group.group_chat;

import android.content.Intent;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.UserManager;

import java.util.ArrayList;

class GroupSetActionListener extends OnMemberItemClickListener
{
  final DoctorGroupSetActivity activity;

  GroupSetActionListener(DoctorGroupSetActivity activity)
  {
    this.activity = activity;
  }

  public void onInviteClicked() {
    ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "邀请医生", this.activity.getPageName(), "群组设置"));
    Intent intent = new Intent(this.activity, AddRoomMembersActivity.class);
    intent.putExtra("EXTRA_IS_CURRENTMASTER", this.activity.isOwner);
    // Only when the member list is loaded are the current member ids sent as EXTRA_REMOVE_LIST and
    // the room's leftGroupUserCount sent as EXTRA_CHOOSE_LIMIT. Otherwise neither extra is set.
    if (this.activity.members != null) {
      ArrayList<String> removeList = new ArrayList<String>();
      for (BaseFriendInfo friend : this.activity.members) {
        removeList.add(friend.getId());
      }
      intent.putStringArrayListExtra("EXTRA_REMOVE_LIST", removeList);
      ChatRoom chatRoom = this.activity.chatRoom;
      intent.putExtra("EXTRA_CHOOSE_LIMIT", chatRoom.leftGroupUserCount);
    }
    intent.putExtra("EXTRA_DATA", this.activity.roomId);
    this.activity.startActivityForResult(intent, 101);
  }

  public void onRemoveModeClicked() {
    ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "移除医生", this.activity.getPageName(), "群组设置"));
    Intent intent = new Intent(this.activity, RemoveRoomMembersActivity.class);
    intent.putExtra("EXTRA_DATA", this.activity.roomId);
    this.activity.startActivityForResult(intent, 135);
  }

  public void onRemoveMember(int position)
  {
  }

  public void onMemberClicked(int position) {
    // Does nothing unless members and memberAdapter exist and a user is logged in. position is
    // then used directly as an index into members.
    if ((this.activity.members == null) || (this.activity.memberAdapter == null) || (!(UserManager.getInstance().isLoggedIn())))
    {
      return;
    }

    DoctorInfo doctor = this.activity.members.get(position);

    Intent intent = new Intent(this.activity, DoctorPageActivity.class);
    intent.putExtra("EXTRA_DATA", doctor.getId());

    this.activity.startActivity(intent);
  }
}
