/*
 * Reload button for the interview list; it makes the same requestInterviewList(false) call as the
 * title-bar refresh.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新加载微访谈列表
 */
class ReloadClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    ReloadClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestInterviewList(false);
    }
}
