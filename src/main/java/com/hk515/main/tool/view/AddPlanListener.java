/*
 * Forwards a click to VisitItemsLayout.addItem; in mode 2 it is set as the add button's listener.
 */
package com.hk515.main.tool.view;

import android.view.View;

class AddPlanListener implements View.OnClickListener {
	final VisitItemsLayout owner;
	AddPlanListener(VisitItemsLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.addItem();
	}
	
}
