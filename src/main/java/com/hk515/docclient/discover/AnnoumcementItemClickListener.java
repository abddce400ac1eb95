/*
 * Opens the detail screen for a tapped row, passing the row's object in the intent under
 * ANNOU_INFO.
 */
package com.hk515.docclient.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.ActivityInfo;

/** A row opens its activity's detail; the activity goes with the intent. */
class AnnoumcementItemClickListener implements AdapterView.OnItemClickListener {
    private final AnnoumcementActivity activity;

    AnnoumcementItemClickListener(AnnoumcementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter at that position.
        Object item = parent.getItemAtPosition(position);
        // Anything else at the position, including null, opens nothing.
        if (item instanceof ActivityInfo) {
            Intent intent = new Intent(activity, AnnoumcementDetailActivity.class);
            intent.putExtra("ANNOU_INFO", (ActivityInfo) item);
            activity.startActivity(intent);
        }
    }
}
