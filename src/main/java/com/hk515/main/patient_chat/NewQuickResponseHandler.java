/*
 * Handles the add-quick-reply result on the UI thread for NewQuickResponseActivity. It closes the
 * loading popup and makes the top-right button clickable again. On success it returns the new
 * entry to the caller through setResult and finishes; otherwise it shows a toast.
 */
package com.hk515.main.patient_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

class NewQuickResponseHandler extends Handler {
	final NewQuickResponseActivity activity;

	NewQuickResponseHandler(NewQuickResponseActivity act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what == 0 is handled; messages with any other code are ignored.
		case 0:
			RequestHelper.dismissPopLoading();
			// 恢复顶部栏右按钮的点击
			activity.findViewById(R.id.top_right).setClickable(true);
			// 新增快捷回复完成
			if (msg.arg1 == RequestHelper.SUCCESS) {
				// A success that carries no entity does not finish the screen, so the user can
				// retry.
				if (msg.obj != null) {
					Intent intent = new Intent();
					// 传递新增快捷回复结果
					intent.putExtra("EXTRA_DATA",
							(BaseEntity) msg.obj);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				} else {
					ToastUtils.showToast("请求失败，没有返回数据");
				}
			} else {
				ToastUtils.showToast(msg.obj.toString());
			}
			break;
		}
	}
}
