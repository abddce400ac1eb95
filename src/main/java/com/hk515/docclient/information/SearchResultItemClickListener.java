/*
 * Turns a tapped search row into InformationDetailActivity, passing the news ID and reward type
 * under the same extra names ("ID", "InfoType") that the news list uses.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.Information;

/** A tapped search result opens the news item. */
class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final InformationSearchActivity activity;

    SearchResultItemClickListener(InformationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // A position whose item is null or not an Information opens nothing.
        if (item instanceof Information) {
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("ID", ((Information) item).getId());
            intent.putExtra("InfoType", ((Information) item).getPridedType());
            activity.startActivity(intent);
        }
    }
}
