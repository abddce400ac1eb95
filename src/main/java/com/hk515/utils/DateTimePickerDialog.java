package com.hk515.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and a time of day together, starting from a "yyyy-MM-dd~HH:mm" value.
 */
public class DateTimePickerDialog {

    private final Activity activity;
    private final Calendar calendar = Calendar.getInstance();

    /**
     * A value that does not parse starts the pickers at the current time.
     */
    public DateTimePickerDialog(Activity activity, String dateTime) {
        this.activity = activity;
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd~HH:mm", Locale.US).parse(dateTime));
        } catch (ParseException e) {
            LogUtils.logError("DateTimePickerDialog", "unparsed start value " + dateTime);
        }
    }

    /**
     * Confirming writes the date as "yyyy-MM-dd" to dateView and the time as "HH:mm" to timeView;
     * cancelling leaves both. pullView, the row's drop-down mark, is left as it is.
     */
    public void show(final TextView dateView, final TextView timeView, TextView pullView) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                        timeView.setText(String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute()));
                    }
                })
                .show();
    }
}
