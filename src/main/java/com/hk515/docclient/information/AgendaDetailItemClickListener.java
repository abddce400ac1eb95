/*
 * Stores the index of the tapped live post in the activity.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.AdapterView;

/** A tapped live post becomes the selected one. */
class AgendaDetailItemClickListener implements AdapterView.OnItemClickListener {
    final AgendaDetailActivity activity;

    AgendaDetailItemClickListener(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's position counts its header rows, so they are subtracted to index the data.
        // For example, with one header, position 3 becomes 2.
        activity.selectedPosition = position - activity.listView.getHeaderViewsCount();
    }
}
