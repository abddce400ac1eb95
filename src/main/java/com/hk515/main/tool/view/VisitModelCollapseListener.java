/*
 * Cancel-button handler that slides the item row back and disables its remove button through
 * hideActions.
 */
package com.hk515.main.tool.view;

import android.view.View;

class VisitModelCollapseListener implements View.OnClickListener {

	final VisitModel_Item_View view;

	VisitModelCollapseListener(VisitModel_Item_View view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.hideActions();
	}
}
