/*
 * Records the wheel's current choice as pending state on the plan activity, storing an index one
 * lower than the wheel reports; the OK button applies it later.
 */
package com.hk515.main.tool;

import com.hk515.view.WheelView;

class RemindTimeWheelListener extends WheelView.WheelSelectListener {

    final RemindTimePickerClickListener outer;

    RemindTimeWheelListener(RemindTimePickerClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSelected(int index, String item) {
        outer.activity.remindIndex = index-1;
        outer.activity.pendingText = item;
    }
}
