/*
 * Handles the upgrade check for the settings screen: the new-version marker always follows
 * isHasNewVersion, while showToast decides whether the user also gets an upgrade dialog, an
 * up-to-date toast or the failure message.
 */
package com.hk515.mine.set;

import android.view.View;

import com.hk515.entity.UpgradeInfo;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;
import com.hk515.utils.upgrade.UpgradeManager;

class UpgradeCheckCallback extends ResultSubscriber {
	private final SettingActivity activity;
	private final boolean showToast;

	UpgradeCheckCallback(SettingActivity activity, boolean showToast) {
		this.activity = activity;
		this.showToast = showToast;
	}

	@Override
	public void onSuccess(ApiResponse apiResponse) {
		UpgradeInfo info = ((UpgradeInfo) apiResponse.data);
		if (info.isHasNewVersion()) {
			// The marker is updated even on a silent check, so a background check still flags a
			// new version.
			activity.versionImage.setVisibility(View.VISIBLE);

			if (showToast) {
				UpgradeManager.getInstance().showUpgradeDialog(apiResponse,
						activity);
			}
		} else {
			activity.versionImage.setVisibility(View.GONE);
			if (showToast) {
				ToastUtils.showToast("当前已是最新版本");
			}
		}

	}

	@Override
	public void onFailure(ApiResponse apiResponse) {
		// On a silent check a failure is dropped and the marker keeps its earlier state.
		if (showToast) {
			ToastUtils.showToast(apiResponse.message);
		}
	}

}
