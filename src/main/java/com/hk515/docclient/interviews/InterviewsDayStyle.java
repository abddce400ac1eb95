package com.hk515.docclient.interviews;

import java.util.Calendar;

/**
 * The weekday names of the interview date widget's calendar (InterviewsDateWidget), written from
 * its callers: the header's column iDay, counted from the first day of the week.
 */
public class InterviewsDayStyle {
	private static final String[] NAMES = {"日", "一", "二", "三", "四", "五", "六"};

	/** The Calendar weekday (SUNDAY 1 .. SATURDAY 7) shown in column index when weeks start on iFirstDayOfWeek. */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {
		return (iFirstDayOfWeek - Calendar.SUNDAY + index) % 7 + Calendar.SUNDAY;
	}

	/** The short name of a Calendar weekday. */
	public static String getWeekDayName(int iWeekDay) {
		return NAMES[iWeekDay - Calendar.SUNDAY];
	}
}
