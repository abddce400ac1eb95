/*
 * Rx mapping step at the end of recording. It resets the recording flags, restores the button
 * text, hides the overlay, re-enables item clicks and cancels the timer. It then returns the whole
 * seconds elapsed since pendingTime.
 */
package com.hk515.utils.im;

import android.view.View;

class RecordStopMapper implements rx.functions.Func1<String, Integer> {
    final BaseChatActivity activity;

    RecordStopMapper(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public Integer call(String s) {
        activity.stopAfterRecord = false;
        activity.recording = false;
        activity.pressToSayButton.setText("按住 说话");
        activity.recordView.setVisibility(View.GONE);
        activity.adapter.setItemClickable(true);
        activity.recordTimer.cancel();

        // Integer division truncates, so 2999 ms gives 2.
        return (int) ((System.currentTimeMillis() - activity.pendingTime) / 1000);
    }
}
