/*
 * Starts the plan editor in template mode, handing it the current visitInfo, the IS_MODEL_PLAN
 * flag and the time slots from visitListHelper under "timelist".
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.main.tool.view.TimeSimple;

import java.util.ArrayList;
import java.util.List;

class PlanClickListener implements View.OnClickListener {

    final SystemVisitModelActivity activity;

    PlanClickListener(SystemVisitModelActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 编排计划
        Intent intent = new Intent(activity,VisitComplilePlanActivity.class);
        // Slots are computed at click time, so the editor gets values that match the template
        // shown now.
        List<TimeSimple> times = activity.visitListHelper.computeTimeSlots();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("VISITINFO_PLAN", activity.visitInfo);
        intent.putExtra("IS_MODEL_PLAN", true);
        // The cast requires computeTimeSlots to return an ArrayList or null; any other List type
        // would throw ClassCastException here.
        intent.putParcelableArrayListExtra("timelist", (ArrayList) times);
        activity.startActivity(intent);
    }
}
