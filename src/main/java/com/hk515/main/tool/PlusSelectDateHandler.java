/*
 * Handles the reply to the add-number request. It closes the loading popup, then returns the
 * PlusMarkInfo result or shows the server error. With EXTRA_SKIP_CHAT set, the result goes back to
 * the caller through setResult. Otherwise returnIntent is started as a new screen. Both paths
 * finish this activity.
 */
package com.hk515.main.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.hk515.entity.PlusMarkInfo;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

class PlusSelectDateHandler extends Handler {

	final PlusSelectDateActivity activity;

	PlusSelectDateHandler(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissPopLoading();
		switch (msg.what) {
			case 1001: {
				Object results = msg.obj;
				if (null != results) {
					PlusMarkInfo plusInfo = (PlusMarkInfo) results;
					// Without a prepared returnIntent the result is dropped and the screen stays
					// open.
					if (null != activity.returnIntent) {
						activity.returnIntent.putExtra("EXTRA_ADD_NUMBER", plusInfo);
						boolean notFriend = activity.getIntent().getBooleanExtra(PlusSelectDateActivity.EXTRA_SKIP_CHAT, false);
						if (notFriend) {
							activity.setResult(Activity.RESULT_OK, activity.returnIntent);
							activity.finish();
						} else {
							activity.startActivity(activity.returnIntent);
							activity.finish();
						}
					}
				}
			}
			break;
			case 1002: {
				// A null error text shows no alert.
				if (null != msg.obj) {
					String error = (String) msg.obj;
					DialogHelper.showSingleAlert(activity, 0, error, null);
				}
			}
			break;
			default:
				break;
		}
	}
}
