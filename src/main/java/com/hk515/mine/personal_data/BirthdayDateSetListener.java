/*
 * Copies the date chosen in a DatePickerDialog into the edit activity's shared birthdayCalendar,
 * then passes it to setBirthday as year-month-day text.
 */
package com.hk515.mine.personal_data;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.hk515.utils.DateUtils;

import java.util.Calendar;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {

	final PersonalDataEditActivity activity;

	BirthdayDateSetListener(PersonalDataEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.birthdayCalendar.set(Calendar.YEAR, year);
		activity.birthdayCalendar.set(Calendar.MONTH, month);
		activity.birthdayCalendar.set(Calendar.DAY_OF_MONTH, day);
		// DatePicker months count from zero, so one is added before padding. For March 7, 1985 the
		// month arrives as 2 and is written as 3, with year 1985 and day 7.
		activity.setBirthday(activity.birthdayCalendar.get(Calendar.YEAR) + "-"
				+ DateUtils.padTwoDigits(activity.birthdayCalendar.get(Calendar.MONTH) + 1) + "-"
				+ DateUtils.padTwoDigits(activity.birthdayCalendar.get(Calendar.DAY_OF_MONTH)));
	}
}
