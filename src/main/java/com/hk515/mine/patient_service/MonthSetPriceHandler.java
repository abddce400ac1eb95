/*
 * Handles the reply to the monthly price save, which arrives as code 1. On success it returns the
 * entered price to the caller and closes; on failure it shows the server's text.
 */
package com.hk515.mine.patient_service;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

/**
 * Handles the price save (code 1). On success the price goes back to MonthConsultAcitivity as text
 * under INTENT_EXTRA_PRICE.
 */
class MonthSetPriceHandler extends Handler {
	final MonthSetPriceActivity activity;

	MonthSetPriceHandler(MonthSetPriceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// The loading popup is closed on both outcomes.
				RequestHelper.dismissPopLoading();
				if (msg.arg1 == RequestHelper.SUCCESS) {
					Intent data = new Intent();
					// The price is passed on as the activity's String unchanged, so the receiver
					// must read a string extra.
					data.putExtra("INTENT_EXTRA_PRICE", activity.price);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				} else {
					ToastUtils.showToast(msg.obj.toString());
				}
				break;
		}
	}
}
