/*
 * Opens the picker that matches the item's mode. Mode 0 opens the 1–30 count list, but only while
 * the expand button is enabled. Mode 2 opens the range picker. Any other mode does nothing.
 */
package com.hk515.main.tool.view;

import android.view.View;

class VisitModelDateClickListener implements View.OnClickListener {

	final VisitModel_Item_View view;

	VisitModelDateClickListener(VisitModel_Item_View view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.mode == 0 && view.expandView.isEnabled()) {
			view.getDayOrWeekDate();
		} else if (view.mode == 2) {
			view.getAllDate();
		}
	}
}
