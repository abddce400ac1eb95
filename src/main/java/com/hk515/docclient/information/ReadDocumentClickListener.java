package com.hk515.docclient.information;

import android.view.View;

/** The reader's more button collects the document or takes it out of the collection; the comment box and count open its comments. */
class ReadDocumentClickListener implements View.OnClickListener {
    final ReadDocumentActivity activity;

    ReadDocumentClickListener(ReadDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.moreButton) {
            activity.updateCollection(!Boolean.TRUE.equals(v.getTag()));
        } else {
            activity.openComments();
        }
    }
}
