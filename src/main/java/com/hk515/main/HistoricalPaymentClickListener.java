/*
 * Opens the historical payment records for the patient on the service charge screen and logs a
 * click-tracking event first. When no patient id is set, it shows an "empty patient info" toast
 * instead.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ToastUtils;

class HistoricalPaymentClickListener implements View.OnClickListener {

	final ServiceChargeActivity activity;

	HistoricalPaymentClickListener(ServiceChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.patientId != null) {
			// The track is logged only when navigation goes ahead, so a tap with a null patientId
			// records nothing.
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "历史付费记录", activity.getPageName(), "服务收费"));
			Intent intent = new Intent(activity,
					HistoricalPaymentRecordsActivity.class);
			intent.putExtra(
					"HISTORICAL_MODEL",
					0);
			intent.putExtra(
					"patientUserId",
					activity.patientId);
			activity.startActivity(intent);
		} else {
			ToastUtils.showToast("患者信息为空");
		}
	}
}
