package com.hk515.docclient.doctorgroup.interview;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 软键盘的搜索键
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final InterviewSearchActivity activity;

    SearchEditorActionListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        SearchButtonClickListener.search(activity);
        return true;
    }
}
