/*
 * Click handler for menu items: it reads the item position from the view's tag, reports it to the
 * MenuItemListener, then closes the menu window if it is showing.
 */
package com.hk515.utils;

import android.view.View;

class TopBarItemClickListener implements View.OnClickListener {
	
	final TopBarUtils.TopbarView topbarView;
	final TopBarUtils.MenuItemListener listener;
	
	TopBarItemClickListener( final TopBarUtils.TopbarView tv, final TopBarUtils.MenuItemListener mil ) {
		topbarView = tv;
		listener = mil;
	}
	
	@Override
	public void onClick(View v) {
		Object position = v.getTag();
		// A view without a tag only closes the menu.
		if (position != null) {
			listener.onMenuItemClick((Integer)position);
		}
		
		if (topbarView.menuWindow != null && topbarView.menuWindow.isShowing()) {
			topbarView.menuWindow.dismiss();
		}
	}
}
