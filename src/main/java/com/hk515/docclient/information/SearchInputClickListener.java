package com.hk515.docclient.information;

import android.view.View;

/** A tap on the empty search box drops down the search history. */
class SearchInputClickListener implements View.OnClickListener {
    final InformationSearchActivity activity;

    SearchInputClickListener(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.searchInput.getText().length() == 0) {
            activity.searchInput.showDropDown();
        }
    }
}
