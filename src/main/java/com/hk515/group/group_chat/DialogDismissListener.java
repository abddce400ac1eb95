/*
 * Click handler that only dismisses the dialog it was given; the activity reference is stored but
 * not read.
 */
package com.hk515.group.group_chat;

import android.view.View;

import com.hk515.utils.MaterialDialogBuilder;

class DialogDismissListener implements View.OnClickListener {

    final RemoveRoomMembersActivity activity;
    final MaterialDialogBuilder dialog;

    DialogDismissListener(RemoveRoomMembersActivity activity, MaterialDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
