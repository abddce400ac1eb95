package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * 标题栏第二个按钮（更多）：我的微访谈、搜索微访谈
 */
class MoreClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    MoreClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setItems(new String[]{"我的微访谈", "搜索微访谈"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(activity,
                        which == 0 ? MyInterviewActivity.class : InterviewSearchActivity.class));
            }
        }).show();
    }
}
