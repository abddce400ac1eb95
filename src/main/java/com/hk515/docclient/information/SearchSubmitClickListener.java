/*
 * Checks the trimmed keyword and, if it is not empty, records it in the history and reloads the
 * dropdown. It then resets paging and the result list before asking for the first page.
 */
package com.hk515.docclient.information;

import android.view.View;

import com.hk515.utils.ToastUtils;

/** The search button: searches the typed keyword from the first page and keeps it in the history. */
class SearchSubmitClickListener implements View.OnClickListener {
    final InformationSearchActivity activity;

    SearchSubmitClickListener(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String keyword = activity.searchInput.getText().toString().trim();
        if (keyword.length() == 0) {
            ToastUtils.showToast("请输入搜索关键字");
            return;
        }
        activity.keyword = keyword;
        activity.saveHistory();
        activity.loadDropdownHistory();
        // The page index goes back to 1 and the old results are cleared and redrawn before
        // loading, so results of an earlier keyword are not mixed in with the new ones.
        activity.pageIndex = 1;
        activity.adapter.infoList.clear();
        activity.adapter.notifyDataSetChanged();
        activity.loadInformation(activity.adapter.infoList, 0);
    }
}
