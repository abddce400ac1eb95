/*
 * Retry control for My interviews. Each tap calls requestList(false); nothing else is reset here.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新加载我的微访谈
 */
class ListRetryListener implements View.OnClickListener {
    private final MyInterviewActivity activity;

    ListRetryListener(MyInterviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestList(false);
    }
}
