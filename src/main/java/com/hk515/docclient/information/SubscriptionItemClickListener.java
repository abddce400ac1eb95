/*
 * Flips the checked flag in the tapped department's map in place and redraws the list. The confirm
 * button later reads these same maps.
 */
package com.hk515.docclient.information;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A tapped department that may be followed is marked or unmarked. */
class SubscriptionItemClickListener implements AdapterView.OnItemClickListener {
    final OrderActivity activity;

    SubscriptionItemClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof Map)) {
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> department = (Map<String, Object>) item;
        // Departments whose enable flag is false keep their checked state as loaded, and that
        // state is what gets sent.
        if ((Boolean) department.get(activity.enableOrderKey)) {
            department.put(activity.checkedKey, !(Boolean) department.get(activity.checkedKey));
            activity.adapter.notifyDataSetChanged();
        }
    }
}
