/*
 * Clicks the stored view when the popup window is dismissed, so its click handling runs after each
 * dismissal.
 */
package com.hk515.utils;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

class TopBarMenuDismissListener implements PopupWindow.OnDismissListener {
	
	final TopBarClickListener clickListener;
	final View view;
	
	TopBarMenuDismissListener( final TopBarClickListener bcl, final View v ) {
		clickListener = bcl;
		view = v;
	}
	
	@Override
	public void onDismiss() {
		// callOnClick runs the view's listener directly; performClick is the path on older
		// systems.
		if (Build.VERSION.SDK_INT > 15) {
			view.callOnClick();
		} else {
			view.performClick();
		}
	}
}
