/*
 * Starts InformationSearchActivity over the news home with a plain intent, passing no keyword or
 * other extras.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;

/** The title bar's search button opens the news search. */
class SearchButtonClickListener implements View.OnClickListener {
    final InformationIndexActivity activity;

    SearchButtonClickListener(InformationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, InformationSearchActivity.class));
    }
}
