package com.hk515.docclient.doctorgroup.interview;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * 设置结束时间（HH:mm）
 */
class EndTimeClickListener implements View.OnClickListener {
    private final PickTimeActivity activity;

    EndTimeClickListener(PickTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timePicker = activity.new SafeTimePickerDialog(activity, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                activity.hour = hourOfDay;
                activity.minute = minute;
                String time = String.format("%02d:%02d", hourOfDay, minute);
                activity.endTime = time;
                activity.endTimeView.setText(time);
            }
        }, activity.hour, activity.minute, true);
        activity.timePicker.show();
    }
}
