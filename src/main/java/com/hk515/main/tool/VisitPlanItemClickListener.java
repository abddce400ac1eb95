/*
 * Opens the details screen for the tapped plan and passes the template id of the adapter's item at
 * that position as VISIT_PLAN_ID.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.VisitInfo;

class VisitPlanItemClickListener implements AdapterView.OnItemClickListener {

    final VisitPlanActivity activity;

    VisitPlanItemClickListener(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(activity, VisitPlanDetailsActivity.class);
        // The id is read from the adapter, not from the activity's list, so it is taken from the
        // row as the adapter shows it.
        intent.putExtra("VISIT_PLAN_ID", ((VisitInfo) adapterView.getAdapter().getItem(i)).getTemplateId());
        activity.startActivity(intent);
    }
}
