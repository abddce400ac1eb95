package com.hk515.docclient.information;

import android.view.View;

/** The search box's clear icon: empties the box. */
class InterviewListErrorCallback implements View.OnClickListener {
    final DocumentSearchActivity activity;

    InterviewListErrorCallback(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
