/*
 * Responds to a tap on a calendar date that cannot be chosen by showing a toast. The selection is
 * not changed, and the activity passed to the constructor is not kept.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.hk515.utils.ToastUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

/**
 * 选了不能选的日子（今天以前、一年以后）
 */
class InvalidDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {
    InvalidDateListener(PickTimeActivity activity) {
    }

    @Override
    public void onInvalidDateSelected(Date date) {
        ToastUtils.showToast("只能选择今天起一年内的日期");
    }
}
