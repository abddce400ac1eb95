package com.hk515.mine.patient_service;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Handles the save of the per-consultation switch (code 0). A failure flips the switch back with
 * checkedState cleared, so the flip sends no second save.
 */
class TimesConsultHandler extends Handler {
	final TimesConsultActivity activity;

	TimesConsultHandler(TimesConsultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				RequestHelper.dismissPopLoading();
				if (msg.arg1 == RequestHelper.SUCCESS) {
					activity.updateView();
				} else if (msg.obj != null) {
					activity.checkedState = false;
					activity.checkBox.setChecked(!activity.checkBox.isChecked());
					ToastUtils.showToast((String) msg.obj);
				}
				break;
		}
	}
}
