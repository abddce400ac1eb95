/*
 * Applies replies on today's registration screen. A 1001 reply appends a page to items, clearing
 * first when refreshing marks a pull-to-refresh, and creates the adapter on first use. A 1002
 * reply shows a reload error layout. Every message then shows or hides the no-appointment view
 * depending on whether items is empty, and stops the refresh indicator.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.PlusMarkInfo;
import com.hk515.utils.RequestHelper;

import java.util.List;

class TodayRegistrationHandler extends Handler {

	final TodayRegistrationActivity activity;

	TodayRegistrationHandler(TodayRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		switch (msg.what) {
		case 1001:
			if (msg.obj != null) {
				if (activity.refreshing) {
					activity.items.clear();
					activity.refreshing = false;
				}

				activity.items.addAll((List<PlusMarkInfo>) msg.obj);
			}

			// This step runs even when msg.obj is null, so an empty first result still gets an
			// adapter.
			if (activity.adapter == null) {
				activity.adapter = activity.new TodayRegistrationAdapter(
						activity.items);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 1002:
			RequestHelper.showLoadingErrorForLoadLayout(activity,
					new ReloadClickListener(this));
			break;
		default:
			break;
		}
		
		// Checked for every message, so a failed refresh over a list that already has items keeps
		// the empty view hidden.
		if (activity.items.size() == 0) {
			activity.noAppointmentView.setVisibility(View.VISIBLE);
		} else {
			activity.noAppointmentView.setVisibility(View.GONE);
		}
		activity.refreshLayout.setRefreshing(false);
		
		

	}
}
