/*
 * Routes clicks on a member grid to four actions. Two entries, named GROUP_INVITE and
 * GROUP_REMOVE, act as the invite and remove-mode buttons, and the item's remove flag decides
 * between removing a member and opening it.
 */
package com.hk515.group.group_chat;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.hk515.entity.DoctorInfo;

public abstract class OnMemberItemClickListener implements AdapterView.OnItemClickListener {

    public abstract void onMemberClicked(int position);

    /**
     * 进入删除模式的点击
     */
    public abstract void onRemoveModeClicked();

    /**
     * 删除模式下成员的点击
     */
    public abstract void onRemoveMember(int position);

    /**
     * 邀请好友的点击
     */
    public abstract void onInviteClicked();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            DoctorInfo doctorInfo = (DoctorInfo) adapter.getItem(position);

            // The action entries are found by their name text, so a real member with either of
            // these names would be treated as that button.
            if (doctorInfo.getName().equals("GROUP_INVITE")) {
                onInviteClicked();
            } else if (doctorInfo.getName().equals("GROUP_REMOVE")) {
                onRemoveModeClicked();
            } else if (doctorInfo.isRemove() && position != 0) {
                onRemoveMember(position);
            } else if (!doctorInfo.isRemove() || position == 0) {
                onMemberClicked(position);
            }
        }
    }
}
