/*
 * Opens the download page for a tapped document row, passing the whole document as the "DATA"
 * extra; taps on rows that are not documents do nothing.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.DocumentModel;

/** A tapped document opens its download page. */
class DocumentItemClickListener implements AdapterView.OnItemClickListener {
    final DocumentSearchActivity activity;

    DocumentItemClickListener(DocumentSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof DocumentModel) {
            Intent intent = new Intent(activity, DocumentDownloadActivity.class);
            // The cast selects the putExtra overload for the model, which therefore has to be
            // Serializable or Parcelable.
            intent.putExtra("DATA", (DocumentModel) item);
            activity.startActivity(intent);
        }
    }
}
