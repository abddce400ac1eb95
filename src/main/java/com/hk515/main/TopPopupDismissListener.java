/*
 * When the first floating menu closes, this posts message 702 to the handler after 150 ms and
 * closes the top bar's menu window if that is still showing.
 */
package com.hk515.main;

import android.widget.PopupWindow;

class TopPopupDismissListener implements PopupWindow.OnDismissListener {

	final MainIndexHandler owner;

	TopPopupDismissListener(MainIndexHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.sendEmptyMessageDelayed(702, 150);
		if (owner.fragment.topBar != null) {
			if (owner.fragment.topBar.menuWindow != null && owner.fragment.topBar.menuWindow.isShowing()) {
				owner.fragment.topBar.menuWindow.dismiss();
			}
		}
	}

}
