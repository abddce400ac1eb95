/*
 * Shares an invite text built from the user's name and doctor number. Items 0, 1 and 2 call
 * shareWithCache with 1 followed by 3, 1 and 2 respectively. Any other item does nothing.
 */
package com.hk515.mine.personal_data;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;

class QrCodeInviteListener implements DialogHelper.ItemSelectCallback {

	final MyQrCodeActivity activity;

	QrCodeInviteListener(MyQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		String title = String.format(activity.getString(R.string.invite_info), activity.user.getName(),
				activity.user.getDoctorNumber());
		if (position == 0) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 1, 3);
		} else if (position == 1) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 1, 1);
		} else if (position == 2) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 1, 2);
		}
	}
}
