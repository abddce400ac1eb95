/*
 * Deletes the saved history entry, empties the shown list, hides the clear button and shows the
 * empty view.
 */
package com.hk515.docclient.information;

import android.view.View;

import com.hk515.util.HttpHelper;

/** Clears the search history that the history list (FLAG 126) shows. */
class ClearHistoryClickListener implements View.OnClickListener {
    final DocumentCategoryActivity activity;

    ClearHistoryClickListener(DocumentCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no preferences object, nothing is removed from storage, but the screen is still
        // emptied.
        if (activity.searchHistoryPrefs != null) {
            // commit writes the removal at once, on this thread.
            activity.searchHistoryPrefs.edit().remove("SEARCH_HISTORY").commit();
        }
        activity.categories.clear();
        activity.categoryAdapter.notifyDataSetChanged();
        activity.clearHistoryButton.setVisibility(View.GONE);
        HttpHelper.showEmptyView(activity);
    }
}
