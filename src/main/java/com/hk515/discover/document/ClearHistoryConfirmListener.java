/*
 * Confirms clearing search history: overwrites the cached "Document_Search" entry with an empty
 * JSON array, empties the activity's category list and messages its handler.
 */
package com.hk515.discover.document;

import com.hk515.utils.DialogHelper;

import org.json.JSONArray;

class ClearHistoryConfirmListener implements DialogHelper.ChoiceCallback {
	final ClearHistoryClickListener parent;
	
	ClearHistoryConfirmListener(ClearHistoryClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirmed(int tag) {
		parent.cache.put("Document_Search",
				new JSONArray());
		parent.activity.categories.clear();
		// Message 1003 makes RetrievalHandler show the no-data view, since categories is now
		// empty.
		parent.activity.handler.sendEmptyMessage(1003);
	}

	@Override
	public void onDismissed(int tag) {
	}
}
