/*
 * Title-bar refresh that calls requestInterviewList(false), the same call ReloadClickListener
 * makes, so both buttons reload identically.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 标题栏右边按钮：刷新微访谈列表
 */
class RefreshClickListener implements View.OnClickListener {
    private final InterviewListActivity activity;

    RefreshClickListener(InterviewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestInterviewList(false);
    }
}
