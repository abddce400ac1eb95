/*
 * Retry action for the non-search error view. It empties the list, resets paging to page 1, shows
 * the loading layout and runs loadData again.
 */
package com.hk515.discover.document;

import android.view.View;

import com.hk515.utils.RequestHelper;

class RetryClickListener implements View.OnClickListener {

	final ListDetailsHandler listHandler;

	RetryClickListener(ListDetailsHandler handler) {
		this.listHandler = handler;
	}

	@Override
	public void onClick(View view) {
		listHandler.activity.documents.clear();
		listHandler.activity.page = 1;
		RequestHelper.showLoadingForLoadLayout(listHandler.activity);
		listHandler.activity.loadData();
	}
}
