/*
 * Finishing returns to the screen below, keeping any result already set, such as the collection
 * change.
 */
package com.hk515.docclient.information;

import android.view.View;

/** The reader's back button closes it. */
class BackClickListener implements View.OnClickListener {
    final ReadDocumentActivity activity;

    BackClickListener(ReadDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
