/*
 * Routes PatientServiceActivity replies. For a load, it copies the returned settings into the
 * activity's fields and redraws the view, or shows the load error layout. For a save, it only
 * closes the popup and shows a toast on failure.
 */
package com.hk515.mine.patient_service;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PatientServiceInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Handles PatientServiceActivity replies: code 0 is the settings load and code 66 is the save of
 * the switch and free question count.
 */
class PatientServiceHandler extends Handler {
	final PatientServiceActivity activity;

	PatientServiceHandler(PatientServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				// ConfigCallBack sends a null obj when ReturnData is absent, so a success without
				// data is treated like a failed load.
				if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
					RequestHelper.dismissLoadingForLoadLayout(activity);
					PatientServiceInfo info = (PatientServiceInfo) msg.obj;
					// All six settings are copied before updateView(false), so the redraw sees a
					// complete, consistent set.
					activity.info = info;
					activity.enabled = info.isOpenService();
					activity.timesCount = info.getFreeConsultationsLimited();
					activity.timesOpened = info.isOpenConsultationPerService();
					activity.timesPrice = info.getPriceForOneTimeService();
					activity.monthOpened = info.isOpenMonthlyService();
					activity.monthPrice = info.getPriceForMonthlyService();
					activity.updateView(false);
				} else {
					RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
				}
				break;
			case 66:
				RequestHelper.dismissPopLoading();
				// A successful save shows nothing; only a failure produces a toast with the
				// server's text.
				if (msg.arg1 != RequestHelper.SUCCESS) {
					ToastUtils.showToast(msg.obj.toString());
				}
				break;
		}
	}
}
