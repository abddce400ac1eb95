/*
 * Date picker dialog that keeps the soft keyboard hidden when its window opens. On each date
 * change it re-initialises the picker with the new date and with itself as listener.
 */
package com.hk515.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.DatePicker;

public class SoftInputDatePickerDialog extends DatePickerDialog {

    public SoftInputDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
                                     int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // This replaces the base class's handling of a change, and keeps this dialog registered so
        // later changes come back here.
        getDatePicker().init(year, month, day, this);
    }
}
