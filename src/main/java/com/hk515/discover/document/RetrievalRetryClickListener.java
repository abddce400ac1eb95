package com.hk515.discover.document;

import android.view.View;

import com.hk515.utils.RequestHelper;

class RetrievalRetryClickListener implements View.OnClickListener {
	final RetrievalHandler handler;
	
	RetrievalRetryClickListener(RetrievalHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// Resets to page 1 with an empty list, shows the loading layout again and requests the
		// categories again.
		handler.activity.categories.clear();
		handler.activity.page = 1;
		RequestHelper.showLoadingForLoadLayout(handler.activity);
		handler.activity.requestCategories();
	}
}
