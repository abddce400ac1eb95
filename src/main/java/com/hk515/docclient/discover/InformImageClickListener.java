package com.hk515.docclient.discover;

import android.view.View;

/** The questionnaires entry's picture does what its row does. */
class InformImageClickListener implements View.OnClickListener {
    private final InformEntryClickListener entry;

    InformImageClickListener(DiscoverIndexActivity activity) {
        entry = new InformEntryClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        entry.onClick(v);
    }
}
