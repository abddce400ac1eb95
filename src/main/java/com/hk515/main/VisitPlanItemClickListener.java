/*
 * Opens VisitPlanDetailsActivity for a tapped schedule row and sends the row's id as
 * VISIT_PLAN_ID. The adapter's items must be VisitItemInfo, or the cast throws ClassCastException.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.VisitItemInfo;
import com.hk515.main.tool.VisitPlanDetailsActivity;

class VisitPlanItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final MyscheduleActivity activity;

	VisitPlanItemClickListener(MyscheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, VisitPlanDetailsActivity.class);
        intent.putExtra("VISIT_PLAN_ID", ((VisitItemInfo)(parent.getAdapter().getItem(position))).getId());
        activity.startActivity(intent);
	}
}
