package com.hk515.view.Calendar;

/**
 * Plain year, month and day fields with no checking, read by the month grid to mark dates.
 */
public class YearMonthDay {

	public int year;
	public int month;
	public int day;
}
