/*
 * Shows a confirmation warning that deleting the appointment also tells the patient it is
 * cancelled; DeleteRegistrationConfirmListener sends the request only on confirm.
 */
package com.hk515.main;

import android.view.View;

import com.hk515.utils.DialogHelper;

class DeleteRegistrationClickListener implements View.OnClickListener {

	final RegistrationDetailsActivity activity;
	
	DeleteRegistrationClickListener(RegistrationDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.showCancelConfirm(activity, 0,
				"删除预约同时会通知患者取消此次预约记录",
				new DeleteRegistrationConfirmListener(this));
	}
}
