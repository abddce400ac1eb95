/*
 * Handles the clear-history button of RetrievalActivity by asking for confirmation;
 * ClearHistoryConfirmListener then reaches the activity and the cache through this object's
 * fields.
 */
package com.hk515.discover.document;

import android.view.View;

import com.hk515.utils.CacheHelper;
import com.hk515.utils.DialogHelper;

class ClearHistoryClickListener implements View.OnClickListener {
	final RetrievalActivity activity;
	final CacheHelper cache;
	
	ClearHistoryClickListener(RetrievalActivity activity, CacheHelper cache) {
		this.activity = activity;
		this.cache = cache;
	}

	@Override
	public void onClick(View v) {
		// A null or empty category list shows no dialog, so the tap does nothing.
		if (activity.categories != null && activity.categories.size() > 0) {
			DialogHelper.showCancelConfirm(
					activity, 0, "您确定要清空历史记录吗？",
					new ClearHistoryConfirmListener(this)
			);
		}
	}
}
