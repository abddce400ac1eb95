/*
 * Empties the search box of DocumentListDetailsActivity when its clear button is tapped.
 */
package com.hk515.discover.document;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final DocumentListDetailsActivity activity;
	
	ClearSearchClickListener(DocumentListDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
	}
}
