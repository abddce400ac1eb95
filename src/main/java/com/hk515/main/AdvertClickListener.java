/*
 * Reacts to a tap on a banner slide by recording a click-tracking event and then opening the
 * target of the tapped advertisement.
 */
package com.hk515.main;

import com.hk515.entity.Advertisement;
import com.hk515.entity.ClickTrack;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.view.AdvertView;

class AdvertClickListener implements AdvertView.OnAdvertClickListener {

	final MainIndexFragment fragment;

	AdvertClickListener(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdvertClick(int position) {
		// The position indexes fragment.advertisements, the same list the banner images are built
		// from in MainIndexHandler.
		Advertisement advert = fragment.advertisements.get(position);

		ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "Banner广告图", "yk1000", "首页", advert.AdvertId));

		AppUtils.startActivityByType(
				fragment.getActivity(), 1,
				advert.Type, advert.ItemID, advert.ItemURL, null);
	}

}
