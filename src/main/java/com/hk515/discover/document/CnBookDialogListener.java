/*
 * Dialog callback whose confirm action asks DocumentActivity to launch another installed app by a
 * fixed package name. Dismissing does nothing.
 */
package com.hk515.discover.document;

import com.hk515.utils.DialogHelper;

class CnBookDialogListener implements
		DialogHelper.ChoiceCallback {

	final DocumentActivity activity;

	CnBookDialogListener(DocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismissed(int position) {

	}

	@Override
	public void onConfirmed(int position) {
		activity.launchInstalledApp("com.hk515.cnbook");
	}
}
