/*
 * Closes the plan editing screen on a back tap, choosing a plain finish or a top-to-bottom exit
 * animation.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.docclient.R;

class CompilePlanBackClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    CompilePlanBackClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A missing IS_MODEL_PLAN extra reads as false, so start mode alone then decides the plain
        // finish.
        if (activity.getIntent().getBooleanExtra("IS_MODEL_PLAN", false)
                || activity.isStartMode
                ) {
            activity.finish();
        } else {
            activity.finishWithAnim(R.anim.activity_out_top_to_bottom);
        }
    }
}
