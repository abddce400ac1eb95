package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

/**
 * 标题栏第二个按钮：我的微访谈
 */
class MoreClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    MoreClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyInterviewActivity.class));
    }
}
