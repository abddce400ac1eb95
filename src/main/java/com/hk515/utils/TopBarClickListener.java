/*
 * Toggles a top-bar menu button. Selecting it calls onLeftClick and opens the menu with the stored
 * items, listener and position; deselecting it calls onRightClick. The view's selected state is
 * what tells the two kinds of click apart.
 */
package com.hk515.utils;

import android.view.View;

import java.util.ArrayList;

class TopBarClickListener implements View.OnClickListener {
	
	final TopBarUtils.TopbarView topbarView;
	final ArrayList items;
	final TopBarUtils.MenuItemListener listener;
	final int position;
	
	TopBarClickListener( final TopBarUtils.TopbarView tv, final ArrayList entries, final TopBarUtils.MenuItemListener mil, final int pos ) {
		topbarView = tv;
		items = entries;
		listener = mil;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
			if (topbarView.listener != null)
				topbarView.listener.onRightClick();
		} else {
			v.setSelected(true);
			if (topbarView.listener != null)
				topbarView.listener.onLeftClick();
			// The menu gets a TopBarMenuDismissListener built from this listener and the clicked
			// view.
			topbarView.showMenu(topbarView.holder.container_top_bar.getContext(), v, items, listener, new TopBarMenuDismissListener(this, v), position);
		}
	}
}
