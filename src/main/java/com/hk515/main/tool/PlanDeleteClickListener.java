/*
 * Starts deleting the plan being edited. Plans with a blank template id are ignored; otherwise,
 * after checkExperience, a confirm dialog opens and its delete button runs
 * PlanDeleteConfirmListener.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.StringUtils;

class PlanDeleteClickListener implements View.OnClickListener {

    final VisitComplilePlanActivity activity;

    PlanDeleteClickListener(VisitComplilePlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isBlank(activity.visitInfo.getTemplateId())) return;
        if (!AppUtils.checkExperience(activity)) { return; }
        DialogHelper.showActionDialog(activity, 0
                , "随访计划删除后，患者将不再收到来自该计划的相关提醒，是否删除？", "取消", "删除"
                , new PlanDeleteConfirmListener(this));
    }
}
