/*
 * Turns a tap on a day cell into the picker's selection, kept in the activity's selectedCalendar.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.hk515.docclient.interviews.InterviewsDateWidgetDayCell;

/**
 * 选了一天：记为所选日期，重画日历（选中格高亮），显示进行日期；日历停在正在看的月份
 */
class DayClickHandler implements DayCellView.DayClickListener {
    private final InterviewsSelectDateActivity activity;

    DayClickHandler(InterviewsSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnClick(InterviewsDateWidgetDayCell item) {
        // Only the tapped cell's time in millis is taken, so selectedCalendar stays the object the
        // activity reads.
        activity.selectedCalendar.setTimeInMillis(item.getDate().getTimeInMillis());
        activity.refreshDays();
        activity.updateSelectedDateView();
    }
}
