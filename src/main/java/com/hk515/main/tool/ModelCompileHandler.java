/*
 * Turns the replies to template create, update and delete requests into screen changes. It first
 * closes the loading popup, then switches on the message code. Depending on the code, it finishes
 * the screen with a message and a return intent, or shows a toast and closes, or shows a server
 * error alert.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class ModelCompileHandler extends Handler {

	final ModelCompileActivity activity;

	ModelCompileHandler(ModelCompileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch, so the popup closes for every code, including unknown ones.
		RequestHelper.dismissPopLoading();
		Object results = msg.obj;
		switch (msg.what) {
			// Creating follow up template.
			case 777: {
				// A create reply with a null result leaves the screen open and shows no message.
				if (results != null) {
					Intent backIntent = new Intent(activity, VisitTemplateActivity.class);
					// CLEAR_TOP returns to an existing template list screen rather than stacking
					// another; the delete path below does not set this flag.
					backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.finishWithMessage("创建随访模板成功", backIntent);
				}
			}
			break;
			// Updating follow up template.
			case 888: {
				ToastUtils.showToast("保存随访模板成功");
				SystemVisitModelActivity.needRefresh = true;
				activity.finishWithAnim(R.anim.activity_out_top_to_bottom);
			}
			break;
			// Deleting follow up template.
			case 999: {
				Intent backIntent = new Intent(activity, VisitTemplateActivity.class);
				activity.finishWithMessage("删除随访模板成功", backIntent);
				}
			break;
			// Requesting server error.
			case 1002: {
				if (msg.obj != null) {
					// The error reply carries its text as a String in obj; a null obj shows no
					// alert.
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
