/*
 * Dialog callback that, when the user confirms, sets the notification ticker text and then starts
 * an APK download through the shared UpgradeManager. Dismissing does nothing.
 */
package com.hk515.discover.document;

import com.hk515.utils.DialogHelper;
import com.hk515.utils.upgrade.UpgradeManager;

class ApkDownloadDialogListener implements DialogHelper.ChoiceCallback {

	final DocumentActivity activity;

	ApkDownloadDialogListener(DocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed(int position) {

	}

	@Override
	public void onConfirmed(int position) {
		UpgradeManager upgradeManager = UpgradeManager
				.getInstance();
		upgradeManager.setTicker("正在下载“中华医学会系列杂志");
		upgradeManager.startDownload(activity,
				"http://www.vendor.example/book-reader.apk", null);

	}
}
