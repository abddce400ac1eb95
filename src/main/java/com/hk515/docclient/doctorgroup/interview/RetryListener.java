/*
 * Retry button that asks the introduction activity to request its introduction again; it keeps no
 * state besides that activity.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新加载介绍
 */
class RetryListener implements View.OnClickListener {
    private final InterviewsIntroduceActivity activity;

    RetryListener(InterviewsIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestIntroduction();
    }
}
