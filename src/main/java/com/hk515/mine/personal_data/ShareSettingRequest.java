/*
 * Request task for the card share settings endpoint; getApiPath builds its path with the rxtest
 * RequestHelper and no parameters.
 */
package com.hk515.mine.personal_data;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

class ShareSettingRequest extends RequestTask {

	final MyQrCodeActivity activity;

	ShareSettingRequest(MyQrCodeActivity activity, Activity requestActivity) {
		super(requestActivity);
		this.activity = activity;
	}

	@Override
	public String getApiPath() {
		return RequestHelper.postApi("Home/GetCardShareSetting", null);
	}
}
