package com.hk515.docclient.doctorgroup.interview;

import com.hk515.docclient.interviews.InterviewsDayStyle;

/** Weekdays of the date picker's month grid (InterviewsSelectDateActivity). */
class CalendarUtils {
    /** The Calendar weekday (SUNDAY 1 .. SATURDAY 7) that heads column index when weeks start on firstDayOfWeek. */
    static int getWeekdayLabel(int index, int firstDayOfWeek) {
        return InterviewsDayStyle.getWeekDay(index, firstDayOfWeek);
    }
}
