/*
 * On each global layout pass, writes the message text back into the edit box and moves the cursor
 * to the end, so typing goes on after the last character.
 */
package com.hk515.main.tool;

import android.view.ViewTreeObserver;

class MassTextingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MassTextingActivity activity;

    MassTextingLayoutListener(MassTextingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.msgEdit.setText(activity.msgEdit.getText());
        activity.msgEdit.setSelection(activity.msgEdit.getText()
                .length());
    }
}
