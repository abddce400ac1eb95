package com.hk515.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.TodayvisitInfo;
import com.hk515.utils.ToastUtils;

/**
 * Applies schedule results to MyscheduleActivity on the handler's thread. What 1001 appends the
 * received schedules and, on the first result, binds listeners, creates the adapter and marks
 * calendar dates; later results only refresh the list. What 1002 shows a toast of the error text,
 * and what 1003 shows the footer. The loading dialog is dismissed after every message.
 */
class ScheduleHandler extends Handler {
    final MyscheduleActivity activity;

    ScheduleHandler(MyscheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1001:
                if(msg.obj != null) {
                    // pendingLoad clears the previous todayInfo and resets the flag on the first
                    // non-null result. visitItems is not cleared here, so new schedules are
                    // appended to any already held.
                    if(activity.pendingLoad) {
                        activity.todayInfo = null;
                        activity.pendingLoad = false;
                    }
                    activity.todayInfo = (TodayvisitInfo) msg.obj;
                    activity.visitItems.addAll(activity.todayInfo.getSchedules());
                }
                // A null adapter marks the first result, so listener binding and calendar date
                // setup happen only once. Later results only call notifyDataSetChanged.
                if(activity.adapter == null) {
                    activity.bindListeners();
                    activity.adapter = activity.new ScheduleAdapter(activity.visitItems);
                    activity.listView.setAdapter(activity.adapter);
                    activity.dates = activity.todayInfo.getScheduleDates();
                    activity.calendarView.setOtherDates(activity.dates);
                } else
                    activity.adapter.notifyDataSetChanged();
                activity.todayDate.setText(activity.todayInfo.getAppointmentStatus());
                // The footer is hidden when any visit item exists and shown when the list is
                // empty.
                if(activity.visitItems.size() > 0)
                    activity.footView.setVisibility(View.GONE);
                else
                    activity.footView.setVisibility(View.VISIBLE);
                break;
            case 1002:
                activity.loadingDialog.dismiss();
                if(msg.obj != null)
                    ToastUtils.showToast((String) msg.obj);
                break;
            case 1003:
                activity.footView.setVisibility(View.VISIBLE);
                break;
        }
        // This runs for every message code, including ones the switch does not handle, so the
        // dialog never stays open after a reply.
        activity.loadingDialog.dismiss();
    }
}
