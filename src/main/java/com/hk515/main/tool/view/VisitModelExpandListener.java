/*
 * Expand handler that first sizes the remove and cancel buttons to the item's measured height,
 * then slides the row to reveal them.
 */
package com.hk515.main.tool.view;

import android.view.View;

class VisitModelExpandListener implements View.OnClickListener {

	final VisitModel_Item_View view;

	VisitModelExpandListener(VisitModel_Item_View view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.removeButton.setHeight(view.getMeasuredHeight());
		view.cancelButton.setHeight(view.getMeasuredHeight());
		view.revealActions();
	}
}
