/*
 * Handles category request results for RetrievalActivity: 1001 carries a category list that is
 * merged into activity.categories and bound to the list view, 1002 shows a load-error layout with
 * a retry listener, and 1003 only shows the no-data view when the list is empty. The loading
 * layout is dismissed first for every message.
 */
package com.hk515.discover.document;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.DocumentCategoryModel;
import com.hk515.utils.RequestHelper;

import java.util.List;

class RetrievalHandler extends Handler {
	final RetrievalActivity activity;
	
	RetrievalHandler(RetrievalActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestHelper.dismissLoadingForLoadLayout(activity);
		switch (msg.what) {
		case 1001:
			if (msg.obj != null) {
				// While loading is set, the first result replaces the old list instead of
				// appending to it; loading is then cleared so later pages append.
				if (activity.loading) {
					activity.categories.clear();
					activity.loading = false;
				}
				activity.categories.addAll((List<DocumentCategoryModel>) msg.obj);
			}
			// The adapter is created once and wraps categories itself, so later changes only need
			// notifyDataSetChanged.
			if (activity.categoryAdapter == null) {
				activity.categoryAdapter = activity.new CategoryAdapter(activity.categories);
				activity.listView.setAdapter(activity.categoryAdapter);
			} else {
				activity.categoryAdapter.notifyDataSetChanged();
			}
			if (activity.categories.size() == 0) {
				RequestHelper.showNoData(activity);
			}
			break;
		case 1002:
			RequestHelper.showLoadingErrorForLoadLayout(activity, new RetrievalRetryClickListener(this));
			break;
		case 1003:
			if (activity.categories.size() == 0) {
				RequestHelper.showNoData(activity);
			}
			break;
		}
	}
}
