/*
 * Forwards a click to VisitItemsLayout.addItem, which appends a new blank item when under the
 * limit.
 */
package com.hk515.main.tool.view;

import android.view.View;

class AddItemListener implements View.OnClickListener {
	final VisitItemsLayout owner;
	AddItemListener(VisitItemsLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.addItem();		
	}
	
}
