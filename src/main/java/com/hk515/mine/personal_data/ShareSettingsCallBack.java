/*
 * Receives the card share settings, then shares using the text, link and two numbers it was built
 * with. On success it fills a fresh SyncShare on the activity from the DoctorSetting and
 * PatientSetting objects, stores it in CacheHelper, and shares. On failure, or when ReturnData is
 * missing, it falls back to the cached settings if the activity has none yet, and shares anyway.
 */
package com.hk515.mine.personal_data;

import com.hk515.entity.CacheObject;
import com.hk515.entity.SyncShare;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

import org.json.JSONObject;

class ShareSettingsCallBack extends ResultSubscriber {

	final MyQrCodeActivity activity;
	final String shareText;
	final String shareLink;
	final int shareChannel;
	final int shareMode;

	ShareSettingsCallBack(MyQrCodeActivity activity, String shareText, String shareLink, int shareChannel,
			int shareMode) {
		this.activity = activity;
		this.shareText = shareText;
		this.shareLink = shareLink;
		this.shareChannel = shareChannel;
		this.shareMode = shareMode;
	}

	@Override
	public void onSuccess(ApiResponse response) {

		JSONObject returnData = response.json.optJSONObject("ReturnData");
		if (returnData != null) {
			// A new SyncShare replaces any earlier one. A missing settings object leaves its four
			// fields at their defaults, and optString gives an empty string for missing keys.
			activity.syncShare = new SyncShare();
			JSONObject userSetting = returnData.optJSONObject("DoctorSetting");
			JSONObject patientSetting = returnData.optJSONObject("PatientSetting");
			if (userSetting != null) {
				activity.syncShare.dTitle = userSetting.optString("Title");
				activity.syncShare.dContent = userSetting.optString("Summary");
				activity.syncShare.dImgUrl = userSetting.optString("ThumbnailUrl");
				activity.syncShare.dLinkUrl = userSetting.optString("ShareUrl");
			}
			if (patientSetting != null) {
				activity.syncShare.pTitle = patientSetting.optString("Title");
				activity.syncShare.pContent = patientSetting.optString("Summary");
				activity.syncShare.pImgUrl = patientSetting.optString("ThumbnailUrl");
				activity.syncShare.pLinkUrl = patientSetting.optString("ShareUrl");
			}
			activity.syncShare.isFromCache = false;
			CacheHelper.getInstance(activity).put("qr_code_share_cache_key", activity.syncShare);

			RequestHelper.dismissPopLoading();
			activity.doShare(shareText, shareLink, shareChannel, shareMode);
		} else {
			onFailure(null);
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		// Settings already on the activity take priority over the cache. When neither exists,
		// syncShare stays null and doShare still runs.
		if (activity.syncShare == null) {
			CacheObject cacheObject = CacheHelper.getInstance(activity).getCacheObject("qr_code_share_cache_key");
			if (cacheObject != null && cacheObject.getObject() != null) {
				activity.syncShare = (SyncShare) cacheObject.getObject();
				activity.syncShare.isFromCache = true;
			}
		}
		RequestHelper.dismissPopLoading();
		activity.doShare(shareText, shareLink, shareChannel, shareMode);
	}
}
