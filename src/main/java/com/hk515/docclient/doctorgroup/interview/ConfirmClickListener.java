/*
 * Confirm button of the time picker. It returns the chosen date, formatted with the screen's
 * dateFormat, together with the start and end times to the caller.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 确定：时间合理时以结果 104 带回日期、开始和结束时间
 */
class ConfirmClickListener implements View.OnClickListener {
    private final PickTimeActivity activity;

    ConfirmClickListener(PickTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An invalid choice returns without a result, so the picker stays open.
        if (!activity.checkTimeValid()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("INTENT_KEY_TIME_DATE", activity.dateFormat.format(activity.selectedDate));
        data.putExtra("INTENT_KEY_TIME_START", activity.startTime);
        data.putExtra("INTENT_KEY_TIME_END", activity.endTime);
        // The caller must check for result code 104 to read these extras.
        activity.setResult(104, data);
        activity.finish();
    }
}
