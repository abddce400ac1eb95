/*
 * Confirm handler for the authentication prompt shown by DetailsItemClickListener. It reaches the
 * details activity through that listener and starts DoctorAuthenticateActivity; dismissing does
 * nothing.
 */
package com.hk515.discover.document;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class DoctorAuthDialogListener implements DialogHelper.ChoiceCallback {

	final DetailsItemClickListener itemListener;

	DoctorAuthDialogListener(
			DetailsItemClickListener listener) {
		this.itemListener = listener;
	}

	@Override
	public void onDismissed(int position) {

	}

	@Override
	public void onConfirmed(int position) {
		itemListener.activity.startActivity(new Intent(itemListener.activity,
				DoctorAuthenticateActivity.class));
	}
}
