/*
 * Asks for confirmation before deleting the plan on the details screen; the request is sent only
 * from VisitPlanDetailsDeleteConfirmListener when delete is chosen.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.utils.DialogHelper;

class VisitPlanDetailsDeleteClickListener implements View.OnClickListener {

    final VisitPlanDetailsActivity activity;

    VisitPlanDetailsDeleteClickListener(VisitPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showActionDialog(activity, 0
                , "随访计划删除后，患者将不再收到来自该计划的相关提醒，是否删除？", "取消", "删除"
                , new VisitPlanDetailsDeleteConfirmListener(this));
    }
}
