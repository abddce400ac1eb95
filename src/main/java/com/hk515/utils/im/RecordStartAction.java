/*
 * Rx start action that resets the activity's recording state before the recorder opens. It marks a
 * start as pending through wasRecording, clears the file and recorder, and stamps the start time.
 * It also disables list item clicks and shows the record overlay with the progress image and a
 * wait prompt.
 */
package com.hk515.utils.im;

import android.graphics.Color;
import android.view.View;

import com.hk515.docclient.R;

class RecordStartAction implements rx.functions.Action0 {
    final BaseChatActivity activity;

    RecordStartAction(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        activity.wasRecording = true;
        activity.recordFile = null;
        activity.mediaRecorder = null;
        activity. pendingTime = System.currentTimeMillis();
        activity.recording = false;

        activity.adapter.setItemClickable(false);
        activity.recordVolumeImage.setVisibility(View.GONE);
        activity.recordProgressImage.setVisibility(View.VISIBLE);
        activity.recordTipText.setText("       " + activity.getResources().getString(R.string.please_wait) + "    ");
        activity.recordTipText.setTextColor(Color.WHITE);
        activity.recordView.setVisibility(View.VISIBLE);
        activity.recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_1);
    }
}
