package com.hk515.docclient.information;

import android.view.View;

/** The title bar's back button: hides the keyboard and leaves, as the back key does. */
class DocumentSearchBackClickListener implements View.OnClickListener {
    final DocumentSearchActivity activity;

    DocumentSearchBackClickListener(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit.getApplicationWindowToken(), 0);
        activity.finish();
    }
}
