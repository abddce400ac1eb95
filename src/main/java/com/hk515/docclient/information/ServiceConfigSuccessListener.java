package com.hk515.docclient.information;

import android.view.View;

/** The search box's clear icon empties it. */
class ServiceConfigSuccessListener implements View.OnClickListener {
    final DocumentDownloadListActivity activity;

    ServiceConfigSuccessListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText("");
    }
}
