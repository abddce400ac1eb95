/*
 * Tapping the search box reloads the saved keywords on each tap, and opens their dropdown only
 * while the box is empty.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 点搜索框：显示最近的关键字
 */
class SearchEditClickListener implements View.OnClickListener {
    private final InterviewSearchActivity activity;

    SearchEditClickListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadHistory();
        if (activity.searchEdit.getText().length() == 0) {
            activity.searchEdit.showDropDown();
        }
    }
}
