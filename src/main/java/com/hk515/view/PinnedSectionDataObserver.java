/*
 * Adapter observer that refreshes the list's pinned section shadow whenever the data changes or is
 * invalidated, so the pinned header is rebuilt from the new data.
 */
package com.hk515.view;

import android.database.DataSetObserver;

class PinnedSectionDataObserver extends DataSetObserver {

    final PinnedSectionListView listView;

    PinnedSectionDataObserver(PinnedSectionListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        listView.refreshPinnedShadow();
    }

    @Override
    public void onInvalidated() {
        listView.refreshPinnedShadow();
    }

}
