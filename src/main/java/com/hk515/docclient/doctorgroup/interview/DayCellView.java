package com.hk515.docclient.doctorgroup.interview;

import android.content.Context;

import com.hk515.docclient.interviews.InterviewsDateWidgetDayCell;

/**
 * A day of the date picker's month grid (InterviewsSelectDateActivity): the same cell as
 * InterviewsDateWidget's calendar (InterviewsDateWidgetDayCell), under the names this screen calls.
 */
class DayCellView extends InterviewsDateWidgetDayCell {
    /** Told of a tap on a day. */
    interface DayClickListener extends OnItemClick {
    }

    DayCellView(Context context, float width, float height) {
        super(context, width, height);
    }

    /** Shows this day: greyed outside the month shown, red on weekends and New Year, bold today. */
    void bind(int year, int month, int date, boolean isToday, boolean isWeekend, int displayMonth, int dayOfWeek) {
        setData(year, month, date, isToday, isWeekend, displayMonth, dayOfWeek);
    }
}
