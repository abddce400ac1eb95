/*
 * Opens the time picker pre-filled with the current date, start time and end time, so it can show
 * the existing choice.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 选择进行时间（请求码 103，结果 104）
 */
class TimeClickListener implements View.OnClickListener {
    private final CreateInterviewActivity activity;

    TimeClickListener(CreateInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PickTimeActivity.class);
        intent.putExtra("INTENT_KEY_DATE_PICK", activity.timeDate);
        intent.putExtra("INTENT_KEY_START_TIME_PICK", activity.startTime);
        intent.putExtra("INTENT_KEY_END_TIME_PICK", activity.endTime);
        // The picked values come back to the create activity's onActivityResult under request code
        // 103.
        activity.startActivityForResult(intent, 103);
    }
}
