/*
 * Handles taps on the banner in DocumentActivity. With a logged-in user, it records a click track
 * and, once the doctor check passes, opens the tapped advert's target URL with the advert's ID.
 */
package com.hk515.discover.document;

import com.hk515.entity.Advertisement;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.UserManager;
import com.hk515.view.AdvertView;

class AdvertClickListener implements AdvertView.OnAdvertClickListener {

	final DocumentActivity activity;

	AdvertClickListener(DocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdvertClick(int position) {
		if(UserManager.getInstance().getUser() == null){
			return;
		}
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1",
				"banner广告图", activity.getPageName(),
				"文献库"));
			// 检测医生认证
			if (AppUtils.checkDoctorAuth(activity, false)) {
				// position indexes advertImages, which DocumentHandler clears and refills whenever
				// a new advert list arrives.
				Advertisement ad = activity.advertImages.get(position);
				DocumentOpener.openDocument(activity, ad.ItemURL, "",
						ad.AdvertId, false, true);
			}
	}
}
