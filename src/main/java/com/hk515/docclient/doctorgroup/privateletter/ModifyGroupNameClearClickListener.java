/*
 * Clears the name field of ModifyGroupNameActivity on click; confirming right after that shows the
 * field's hint as a toast.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.View;

/**
 * 清除群名称
 */
class ModifyGroupNameClearClickListener implements View.OnClickListener {
    private final ModifyGroupNameActivity activity;

    ModifyGroupNameClearClickListener(ModifyGroupNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nameEdit.setText("");
    }
}
