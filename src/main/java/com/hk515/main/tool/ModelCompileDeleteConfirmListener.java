/*
 * Confirm callback for the template delete dialog. It reaches the activity through the delete
 * listener that created it, passes the experience check, shows a loading popup and requests
 * deletion by the template id held in visitInfo.
 */
package com.hk515.main.tool;

import com.hk515.docclient.R;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class ModelCompileDeleteConfirmListener implements DialogHelper.ChoiceCallback {

	final ModelCompileDeleteListener listener;

	ModelCompileDeleteConfirmListener(ModelCompileDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onConfirmed(int action) {
		if (AppUtils.checkExperience(listener.activity)) {
			String message = listener.activity.getResources().getString(R.string.visit_delete);
			RequestHelper.showPopLoading(listener.activity, message);
			FollowUpRequests.deleteFollowUpTemplate(listener.activity, listener.activity.handler,
					listener.activity.visitInfo.getTemplateId());
		}
	}

	/**
	 * Dismissing the dialog sends no request, so the template is left as it is.
	 */
	@Override
	public void onDismissed(int action) {
		// Do Nothing.
	}

}
