/*
 * Handles the top-right start button on the plan list: it records a click-tracking event, hides
 * the load layout and then opens the start options.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.RequestHelper;

class VisitPlanStartClickListener implements View.OnClickListener {

    final VisitPlanActivity activity;

    VisitPlanStartClickListener(VisitPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1"
                , "右上角发起按钮", activity.getPageName(), "随访计划"));
        RequestHelper.dismissLoadingForLoadLayout(activity);

        activity.showStartOptions();
    }
}
