/*
 * Lets the keyboard's editor action run the confirm button's check and rename.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 群名称输入完成：确定
 */
class ModifyGroupNameEditorActionListener implements TextView.OnEditorActionListener {
    private final ModifyGroupNameActivity activity;

    ModifyGroupNameEditorActionListener(ModifyGroupNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event comes from an IME action. For a hardware key only ACTION_DOWN confirms, so
        // one Enter press renames once.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        ModifyGroupNameConfirmClickListener.confirm(activity);
        return true;
    }
}
