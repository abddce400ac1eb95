/*
 * Flips the given check box each time the clicked view is tapped, so a whole row can toggle it;
 * the activity reference is stored but not read.
 */
package com.hk515.group.group_chat;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

    final RemoveRoomMembersActivity activity;
    final CheckBox checkBox;

    CheckBoxToggleListener(RemoveRoomMembersActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        checkBox.setChecked(!checkBox.isChecked());
    }
}
