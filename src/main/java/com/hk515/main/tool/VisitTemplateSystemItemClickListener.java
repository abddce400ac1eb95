/*
 * Opens the template viewer for a tapped system template, passing SYSTEM_MY as false and the
 * template id from the adapter's item as MODEL_ID. The intent is kept in the activity's shared
 * intent field, which the create and my-template listeners also overwrite.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.VisitInfo;

class VisitTemplateSystemItemClickListener implements AdapterView.OnItemClickListener {

    final VisitTemplateActivity activity;

    VisitTemplateSystemItemClickListener(VisitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.intent = new Intent(activity, SystemVisitModelActivity.class);
        activity.intent.putExtra("SYSTEM_MY", false);
        activity.intent.putExtra("MODEL_ID", ((VisitInfo) adapterView.getAdapter().getItem(i)).getTemplateId());
        activity.startActivity(activity.intent);
    }
}
