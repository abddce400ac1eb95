/*
 * Click listener for the plan editing screen whose onClick body is empty, so a tap has no effect.
 */
package com.hk515.main.tool;

import android.view.View;

class CompilePlanNoOpClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    CompilePlanNoOpClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
