/*
 * Shares a card text built from the user's name and doctor number. Items 0, 1 and 2 call
 * shareWithCache with 2 followed by 3, 1 and 2 respectively. Any other item does nothing.
 */
package com.hk515.mine.personal_data;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;

class QrCodeShareListener implements DialogHelper.ItemSelectCallback {

	final MyQrCodeActivity activity;

	QrCodeShareListener(MyQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int position) {
		String title = String.format(activity.getString(R.string.share_info), activity.user.getName(),
				activity.user.getDoctorNumber());
		if (position == 0) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 2, 3);
		} else if (position == 1) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 2, 1);
		} else if (position == 2) {
			activity.shareWithCache(title, activity.getString(R.string.share_url), 2, 2);
		}
	}
}
