/*
 * Opens the reminder-time picker, a wheel of the activity's remindOptions inside an alert dialog.
 * Turning the wheel records a pending index and label through RemindTimeWheelListener. Only the OK
 * button copies them into the plan, through RemindTimeConfirmListener, so closing the dialog any
 * other way keeps the old value.
 */
package com.hk515.main.tool;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.utils.LogUtils;
import com.hk515.view.WheelView;

import java.util.Arrays;

class RemindTimePickerClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    RemindTimePickerClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    /** 显示时间选择 */
    @Override
    public void onClick(View view) {
        View mView = LayoutInflater.from(activity).inflate(R.layout.wheel_view, null);
        WheelView mWheelView = (WheelView) mView.findViewById(R.id.wheel_view_wv);
        mWheelView.setOffset(2);
        LogUtils.logError(activity.remindOptions.length+"--------------");
        mWheelView.setItems(Arrays.asList(activity.remindOptions));
        if (activity.visitInfo != null) {
            // Wheel positions are one lower than remind types; for example, remind type 5 selects
            // position 4, which is also the default when there is no plan.
            mWheelView.setSeletion(activity.visitInfo.getRemindType() - 1);
        } else {
            mWheelView.setSeletion(4);
        }

        mWheelView.setOnWheelViewListener(new RemindTimeWheelListener(this));

        new AlertDialog.Builder(activity).setTitle("请选择提醒时间").setView(mView)
                .setPositiveButton("确  定", new RemindTimeConfirmListener(this)).show();

    }
}
