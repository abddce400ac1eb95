/*
 * Runs a document search in DocumentListDetailsActivity when the search button is tapped; when the
 * activity reports an empty search box, the tap closes the activity instead.
 */
package com.hk515.discover.document;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.hk515.utils.RequestHelper;

class SearchClickListener implements View.OnClickListener {
	final DocumentListDetailsActivity activity;

	SearchClickListener(DocumentListDetailsActivity activity) {
		this.activity = activity;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View v) {
		if (activity.searchEmpty) {
			activity.finish();
		} else {
			activity.loading = true;
			String text = activity.searchEditText.getText().toString().trim();
			// A query equal to the current keyword sends no request; a new text not yet in
			// historyList is appended to searchHistory and written to the "Document_Search" cache.
			if (!activity.keyword.equals(text)) {
				if (!activity.historyList.contains(text)) {
					try {
						activity.searchHistory.put(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.cacheManager.put(
							"Document_Search", activity.searchHistory);
				}

				// A new query restarts at page 1 with old results cleared, and keyword is updated
				// only after the request is issued.
				activity.page = 1;
				RequestHelper.showPopLoading(activity);
				if (activity.documents != null) {
					activity.documents.clear();
				}
				activity.requestDocuments("", text, "");
				activity.keyword = text;
			}
		}
	}
}
