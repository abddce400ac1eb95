/*
 * Opens PatientGroupingDetailsActivity for the tapped group and passes the adapter's GroupingInfo
 * as the "GroupInfo" extra. The intent is built from the application context but started by the
 * activity.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.hk515.entity.GroupingInfo;

class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final PatientGroupingActivity activity;

	GroupItemClickListener(PatientGroupingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Intent intent = new Intent(activity.getApplicationContext(), PatientGroupingDetailsActivity.class);
		intent.putExtra("GroupInfo", (GroupingInfo) adapter.getAdapter().getItem(position));
		activity.startActivity(intent);
	}
}
