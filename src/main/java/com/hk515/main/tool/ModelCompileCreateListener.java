/*
 * Click handler that submits a new follow-up template. If the input is valid and the experience
 * check passes, it shows a loading popup and sends the activity's visitInfo to be added; the reply
 * arrives on the activity's handler.
 */
package com.hk515.main.tool;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

class ModelCompileCreateListener implements View.OnClickListener {

	final ModelCompileActivity activity;

	ModelCompileCreateListener(ModelCompileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// && short-circuits, so checkExperience runs only after validateInput succeeds.
		if (activity.validateInput() && AppUtils.checkExperience(activity)) {
			String message = activity.getResources().getString(R.string.visit_new);
			RequestHelper.showPopLoading(activity, message);
			FollowUpRequests.addFollowUpTemplate(activity, activity.handler, activity.visitInfo);
		}
	}
}
