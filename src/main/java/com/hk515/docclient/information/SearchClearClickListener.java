/*
 * Sets the search box to the empty string; SearchTextWatcher then hides the clear icon again.
 */
package com.hk515.docclient.information;

import android.view.View;

/** The clear icon empties the search box. */
class SearchClearClickListener implements View.OnClickListener {
    final InformationSearchActivity activity;

    SearchClearClickListener(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
