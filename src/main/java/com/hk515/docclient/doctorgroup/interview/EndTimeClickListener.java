/*
 * Opens a 24-hour time dialog for the end time on one of two screens, chosen by the constructor.
 * On the date screen the result is stored unpadded; on the pick-time screen it is zero-padded and
 * also remembered as hour and minute.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * 设置结束时间（选进行时间页 HH:mm，选日期页 H:mm）
 */
class EndTimeClickListener implements View.OnClickListener {
    /**
     * Exactly one of activity and dateActivity is non-null, depending on which constructor ran.
     */
    private final PickTimeActivity activity;
    private final InterviewsSelectDateActivity dateActivity;

    EndTimeClickListener(PickTimeActivity activity) {
        this.activity = activity;
        this.dateActivity = null;
    }

    EndTimeClickListener(InterviewsSelectDateActivity activity) {
        this.activity = null;
        this.dateActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The date screen takes priority. When it is set, the method returns before touching
        // activity, which is null in that case.
        if (dateActivity != null) {
            final InterviewsSelectDateActivity a = dateActivity;
            // The dialog is kept in a.timePickerDialog on that screen. It is built as an inner
            // class of the date activity.
            a.timePickerDialog = a.new SelectTimeDialog(a, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // The hour is not padded, but minutes under 10 get a leading zero. For
                    // example, 9 and 5 give "9:05", and 14 and 30 give "14:30".
                    String time = hourOfDay + (minute < 10 ? ":0" : ":") + minute;
                    a.endTime = time;
                    a.endTimeView.setText(time);
                }
            }, a.startHour, a.startMinute, true);
            a.timePickerDialog.show();
            return;
        }
        activity.timePicker = activity.new SafeTimePickerDialog(activity, 0, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Storing the picked values makes the next dialog on this screen open at them.
                activity.hour = hourOfDay;
                activity.minute = minute;
                // Both parts are padded to two digits. For example, 9 and 5 give "09:05".
                String time = String.format("%02d:%02d", hourOfDay, minute);
                activity.endTime = time;
                activity.endTimeView.setText(time);
            }
        }, activity.hour, activity.minute, true);
        activity.timePicker.show();
    }
}
