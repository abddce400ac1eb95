/*
 * Click handler that saves changes to an existing template. If validation and the experience check
 * pass, it shows a loading popup and sends visitInfo as an update; the reply goes to the
 * activity's handler.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class ModelCompileUpdateListener implements View.OnClickListener {

	final ModelCompileActivity activity;

	ModelCompileUpdateListener(ModelCompileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Invalid input skips the experience check and sends nothing.
		if (activity.validateInput() && AppUtils.checkExperience(activity)) {
			String message = activity.getResources().getString(R.string.visit_updata);
			RequestHelper.showPopLoading(activity, message);
			FollowUpRequests.updateFollowUpTemplate(activity, activity.handler,
					activity.visitInfo);
		}
	}
}
