/*
 * One reload button class for two targets, chosen by constructor. With a fragment it reloads that
 * question list's first page; otherwise it requests the interview detail again.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 重新加载：微访谈详情，或详情里的一个提问列表
 */
class ReloadListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;
    private final DetailListFragment fragment;

    ReloadListener(InterviewDetailActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    ReloadListener(DetailListFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment is checked first. The activity constructor leaves it null, so that path
        // reaches requestDetail.
        if (fragment != null) {
            fragment.loadFirstPage();
        } else {
            activity.requestDetail();
        }
    }
}
