/*
 * Clears the fragment's refreshPending flag when the menu shown for message 702 is dismissed.
 */
package com.hk515.main;

import android.widget.PopupWindow;

class PopupResetListener implements PopupWindow.OnDismissListener {

	final MainIndexHandler owner;

	PopupResetListener(MainIndexHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.fragment.refreshPending = false;
	}

}
