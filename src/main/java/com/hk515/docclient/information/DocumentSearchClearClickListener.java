/*
 * Clears the document search box; the search key, page and list in use stay until the next search.
 */
package com.hk515.docclient.information;

import android.view.View;

/** The search box's clear icon: empties the box. */
class DocumentSearchClearClickListener implements View.OnClickListener {
    final DocumentSearchActivity activity;

    DocumentSearchClearClickListener(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
