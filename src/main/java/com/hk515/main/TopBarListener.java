/*
 * Top-bar click callbacks for the main index fragment. The left button only records a
 * click-tracking event, and the right button closes the fragment's popup window if it is showing.
 */
package com.hk515.main;

import com.hk515.entity.ClickTrack;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.TopBarUtils;

class TopBarListener implements TopBarUtils.TopbarClickListener {

	final MainIndexFragment fragment;

	TopBarListener(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLeftClick() {
		ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "右上角按钮", fragment.getPageName(), "首页"));
	}

	@Override
	public void onRightClick() {
		if (fragment.popupWindow != null) {
			if (fragment.popupWindow.isShowing()) {
				fragment.popupWindow.dismiss();
			}
		}
	}

}
