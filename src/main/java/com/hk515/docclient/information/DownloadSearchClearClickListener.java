/*
 * Empties the download search box only; keywords, page and list keep the last search until the
 * search button is pressed again.
 */
package com.hk515.docclient.information;

import android.view.View;

/** The search box's clear icon empties it. */
class DownloadSearchClearClickListener implements View.OnClickListener {
    final DocumentDownloadListActivity activity;

    DownloadSearchClearClickListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
