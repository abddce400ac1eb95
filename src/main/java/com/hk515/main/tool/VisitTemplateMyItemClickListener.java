/*
 * Opens the template viewer for a tapped entry in the my-templates list, passing SYSTEM_MY as true
 * and the entry's template id as MODEL_ID. The system list opens the same screen with SYSTEM_MY
 * set to false.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.VisitInfo;

class VisitTemplateMyItemClickListener implements AdapterView.OnItemClickListener {

    final VisitTemplateActivity activity;

    VisitTemplateMyItemClickListener(VisitTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.intent = new Intent(activity, SystemVisitModelActivity.class);
        activity.intent.putExtra("SYSTEM_MY", true);
        activity.intent.putExtra("MODEL_ID", ((VisitInfo) adapterView.getAdapter().getItem(i)).getTemplateId());
        activity.startActivity(activity.intent);
    }
}
