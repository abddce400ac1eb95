/*
 * Applies replies on the service charge screen. A 1314 reply hands the JSON response to
 * applyChargeInfo, and only then binds the listeners; if the reply is null, it shows a failure
 * toast instead. A 1001 reply flips alwaysFree locally and redraws the free state.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import org.json.JSONObject;

class ServiceChargeHandler extends Handler {

	final ServiceChargeActivity activity;

	ServiceChargeHandler(ServiceChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		RequestHelper.dismissPopLoading();

		switch (msg.what) {

		case 1314:// 获取患者服务状态返回成功
			
			if (msg.obj != null) {
				JSONObject response = (JSONObject) msg.obj;
				activity.applyChargeInfo(response);
				activity.bindListeners();
			}else{
				ToastUtils.showToast("获取患者服务状态失败");
			}
			break;
		case 1001:// 修改收费与免费状态成功

			if (activity.hasLoaded) {
				// Afterwards hasLoaded is false, whatever it was before.
				activity.hasLoaded = false;
			}
			// The new value comes from negating the local flag, not from msg: true becomes false,
			// and updateFreeState receives false.
			activity.alwaysFree = !activity.alwaysFree;
			activity.updateFreeState(activity.alwaysFree);
			ToastUtils.showToast("修改永久免费状态成功");
			
			break;
		case 1002:
			if(msg.obj != null){
				ToastUtils.showToast((String) msg.obj);
			}
			break;
		default:
			break;
		}
	}
}
