package com.hk515.docclient.information;

import android.view.View;

/** The clear icon empties the search box. */
class SearchItemClickListener implements View.OnClickListener {
    final InformationSearchActivity activity;

    SearchItemClickListener(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
