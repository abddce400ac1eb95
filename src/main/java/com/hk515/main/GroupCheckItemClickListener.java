/*
 * Tapping a group row flips that GroupingInfo's checked flag in place, then calls
 * notifyDataSetChanged on the activity's adapter so the list redraws the new state.
 */
package com.hk515.main;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.GroupingInfo;

class GroupCheckItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final PatientGroupingActivity activity;

	GroupCheckItemClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		GroupingInfo group = (GroupingInfo) adapter.getAdapter().getItem(position);
		group.setChecked(!group.isChecked());
		activity.adapter.notifyDataSetChanged();
	}
}
