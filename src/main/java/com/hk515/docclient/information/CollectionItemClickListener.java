/*
 * Opens the tapped collected document and keeps its row index for handling the reader's result.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.CollectionModel;

/** A tapped collected document opens in the reader; its row is remembered for the reader's answer. */
class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    final CollectionListActivity activity;

    CollectionItemClickListener(CollectionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list and type-checked, so rows that give no
        // CollectionModel, such as headers, are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof CollectionModel) {
            // indexOf finds the row in the adapter's own data, so header offsets do not shift the
            // stored position.
            activity.selectedPosition = activity.adapter.colletionList.indexOf(item);
            activity.openDocument(((CollectionModel) item).getUrl(), ((CollectionModel) item).getId());
        }
    }
}
