/*
 * Applies the reminder time picked in the wheel dialog to the plan's remind type and to the
 * reminder label on the screen.
 */
package com.hk515.main.tool;

import android.content.DialogInterface;

class RemindTimeConfirmListener implements DialogInterface.OnClickListener {

    final RemindTimePickerClickListener outer;

    RemindTimeConfirmListener(RemindTimePickerClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A value of -1 counts as no pick, so the fallback stores remind type 5 together with a
        // fixed label text.
        if (outer.activity.remindIndex == -1) {
            outer.activity.remindIndex = 5;
            outer.activity.pendingText = "提前2小时";
        }
        outer.activity.visitInfo.setRemindType(outer.activity.remindIndex);
        outer.activity.remindMessageText.setText(outer.activity.pendingText);
    }
}
