/*
 * Retry handler for the grouping error view; a click reloads the groups through the handler's
 * activity.
 */
package com.hk515.main;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {

	final PatientGroupingHandler parent;

	RetryLoadClickListener(PatientGroupingHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.activity.loadGroups();
	}
}
