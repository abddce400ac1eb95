/*
 * Keeps the morning, afternoon and night tabs in step with the hour wheel: each selection stores a
 * value derived from the wheel id in lastDay and highlights the tab whose range contains it.
 */
package com.hk515.main.tool;

import com.hk515.utils.DialogHelper;
import com.hk515.view.WheelView;

class HourWheelListener extends WheelView.WheelSelectListener {

    final PlusSelectDateActivity activity;

    HourWheelListener(PlusSelectDateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int wheelId, String value) {
        // Example: wheel id 12 gives lastDay 10, which falls in 8 to 17 and highlights tab 2.
        activity.lastDay = wheelId - 2;
        // The ranges are below 8 for tab 1, 8 to 17 for tab 2, and 18 and up for tab 3; together
        // they cover every integer, so one tab is always highlighted.
        if (activity.lastDay <8) {
            // 选择上午
            DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,activity.nightView,1);
        }else if (activity.lastDay >7 && activity.lastDay <18){
            // 选择中午
            DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,activity.nightView,2);
        }else if (activity.lastDay > 17){
            // 选择晚上
            DialogHelper.highlightDateTab(activity, activity.amView, activity.pmView,activity.nightView,3);
        }
    }
}
