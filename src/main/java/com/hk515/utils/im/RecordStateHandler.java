/*
 * Rx callback run after the recorder start attempt. If a stop was requested meanwhile
 * (stopAfterRecord), it ends recording through finishRecording(false, true). Otherwise, and only
 * when the recorder is actually running, it switches the button and tip text, shows the volume
 * image in place of the progress image, and starts the record timer.
 */
package com.hk515.utils.im;

import android.view.View;

import com.hk515.docclient.R;

class RecordStateHandler implements rx.functions.Action1 {
    final BaseChatActivity activity;

    RecordStateHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        onRecordStateChanged((Boolean) o);
    }

    public void onRecordStateChanged(Boolean isStart) {
        if (!activity.stopAfterRecord) {

            if (activity.recording) {
                activity.pressToSayButton.setText("松开 结束");
                activity.recordTipText.setText(activity.getResources().getString(R.string.slipping_up_cancel));
                activity.recordVolumeImage.setVisibility(View.VISIBLE);
                activity.recordProgressImage.setVisibility(View.GONE);

                activity.recordTimer.start();
            }
        } else {
            activity.finishRecording(false, true);
        }
    }


}
