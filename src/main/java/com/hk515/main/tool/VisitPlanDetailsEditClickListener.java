/*
 * Opens the plan editor for the plan on the details screen, passing the loaded plan as
 * VISITINFO_PLAN and the RemindVisit extra (0 when absent), with a bottom-to-top enter animation.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.view.View;

import com.hk515.docclient.R;

class VisitPlanDetailsEditClickListener implements View.OnClickListener {

    final VisitPlanDetailsActivity activity;

    VisitPlanDetailsEditClickListener(VisitPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, VisitComplilePlanActivity.class);
        intent.putExtra("VISITINFO_PLAN", activity.visitInfo);
        intent.putExtra("RemindVisit", activity.getIntent().getIntExtra("RemindVisit", 0));
        activity.startActivityWithEnterAnim(intent, R.anim.activity_in_bottom_to_top);
    }
}
