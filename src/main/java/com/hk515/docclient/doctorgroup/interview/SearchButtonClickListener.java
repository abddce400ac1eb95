/*
 * Search button handler. Its static search method is shared with the keyboard's search action in
 * SearchEditorActionListener.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

import com.hk515.utils.AppUtils;

/**
 * 搜索：关键字不为空时记入历史并搜索
 */
class SearchButtonClickListener implements View.OnClickListener {
    private final InterviewSearchActivity activity;

    SearchButtonClickListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        search(activity);
    }

    static void search(InterviewSearchActivity activity) {
        if (!activity.checkKeywordNotEmpty()) {
            return;
        }
        // The trimmed keyword is stored on the activity before saveHistory and requestSearch run,
        // so both see the same value.
        activity.keyword = activity.searchEdit.getText().toString().trim();
        activity.saveHistory();
        activity.searchEdit.dismissDropDown();
        AppUtils.hideSoftInput(activity);
        activity.requestSearch(false);
    }
}
