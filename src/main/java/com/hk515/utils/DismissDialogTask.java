/*
 * Timer task that dismisses the dialog held by its owning text size click listener; it runs on the
 * Timer's own thread.
 */
package com.hk515.utils;

import java.util.TimerTask;

class DismissDialogTask extends TimerTask {
    final ChatTextSizeClickListener owner;

    DismissDialogTask(ChatTextSizeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
