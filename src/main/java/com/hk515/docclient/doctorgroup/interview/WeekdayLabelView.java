package com.hk515.docclient.doctorgroup.interview;

import android.content.Context;

import com.hk515.docclient.interviews.InterviewsDateWidgetDayHeader;

/**
 * A weekday name above a column of the date picker's month grid (InterviewsSelectDateActivity): the
 * same header as InterviewsDateWidget's calendar (InterviewsDateWidgetDayHeader).
 */
class WeekdayLabelView extends InterviewsDateWidgetDayHeader {
    WeekdayLabelView(Context context, float width, float height) {
        super(context, width, height);
    }
}
