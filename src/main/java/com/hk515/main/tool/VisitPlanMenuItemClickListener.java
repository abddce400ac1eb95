/*
 * Handles the start-options menu on the plan list: position 0 opens the template manager, position
 * 1 opens a plan editor with IS_START set to true, and other positions do nothing. Either launched
 * intent is kept in launchIntent.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VisitPlanMenuItemClickListener implements AdapterView.OnItemClickListener {

    final VisitPlanActivity activity;

    VisitPlanMenuItemClickListener(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            activity.launchIntent = new Intent(activity, VisitTemplateActivity.class);
            activity.startActivity(activity.launchIntent);
        } else if (i == 1) {
            activity.launchIntent = new Intent(activity, VisitComplilePlanActivity.class);
            activity.launchIntent.putExtra("IS_START", true);
            activity.startActivity(activity.launchIntent);
        }
    }
}
