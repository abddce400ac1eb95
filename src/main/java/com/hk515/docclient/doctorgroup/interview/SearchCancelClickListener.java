/*
 * Clears the search box; when SearchTextWatcher is attached, the now-empty text also hides the
 * clear icon.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 清除关键字
 */
class SearchCancelClickListener implements View.OnClickListener {
    private final InterviewSearchActivity activity;

    SearchCancelClickListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
