/*
 * Switches the patient group details page from read-only to edit mode when
 * AppUtils.checkExperience allows it, first creating the list adapter if none exists.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class EditGroupClickListener implements View.OnClickListener {

	final PatientGroupingDetailsActivity activity;

	EditGroupClickListener(PatientGroupingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 体验账号
		if (AppUtils.checkExperience(activity)) {
			RequestHelper.dismissLoadingForLoadLayout(activity);
			activity.readOnly = false;

			// The adapter is created lazily over activity.patients so that the refresh and
			// updateEditMode below always have one.
			if (activity.adapter == null) {
				activity.adapter = activity.new PatientAdapter(
						activity.patients);
			}

			activity.adapter.notifyDataSetChanged();
			activity.updateEditMode();
		}

	}

}
