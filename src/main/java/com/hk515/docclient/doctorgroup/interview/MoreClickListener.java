/*
 * Handles the second title-bar button for two screens, chosen by the constructor used: exactly one
 * of the two activity fields is non-null. On the date picker it validates the choice, then returns
 * the date, start time and end time to the caller with result code 104 and finishes. On the
 * interview list it shows a two-item menu.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * 标题栏第二个按钮：列表页是「更多」（我的微访谈、搜索微访谈）；选日期页是「确定」，日期和时间合理时以结果
 * 104 带回进行日期、开始和结束时间（同选进行时间页）
 */
class MoreClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;
    private final InterviewsSelectDateActivity dateActivity;

    MoreClickListener(InterviewListActivity activity) {
        this.activity = activity;
        this.dateActivity = null;
    }

    MoreClickListener(InterviewsSelectDateActivity activity) {
        this.activity = null;
        this.dateActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (dateActivity != null) {
            // An invalid selection returns early, so no result is set and the screen stays open.
            if (!dateActivity.validateSelection()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("INTENT_KEY_TIME_DATE", dateActivity.selectedDate);
            data.putExtra("INTENT_KEY_TIME_START", dateActivity.startTime);
            data.putExtra("INTENT_KEY_TIME_END", dateActivity.endTime);
            dateActivity.setResult(104, data);
            dateActivity.finish();
            return;
        }
        new AlertDialog.Builder(activity).setItems(new String[]{"我的微访谈", "搜索微访谈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index: 0 opens MyInterviewActivity, and any other
                // index opens InterviewSearchActivity.
                activity.startActivity(new Intent(activity,
                        which == 0 ? MyInterviewActivity.class : InterviewSearchActivity.class));
            }
        }).show();
    }
}
