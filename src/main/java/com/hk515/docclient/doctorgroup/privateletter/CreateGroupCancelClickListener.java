/*
 * Empties the group name field; where GroupNameTextWatcher watches it, the clear button is then
 * hidden because the length is 0.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 清除群名称
 */
class CreateGroupCancelClickListener implements View.OnClickListener {
    private final CreatePrivateLetterGroupActivity activity;

    CreateGroupCancelClickListener(CreatePrivateLetterGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
