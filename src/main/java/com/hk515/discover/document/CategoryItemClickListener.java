/*
 * Opens DocumentListDetailsActivity for a tapped category of RetrievalActivity, passing the
 * category's name as both title and search key, its id and the activity's retrievalFlag as intent
 * extras.
 */
package com.hk515.discover.document;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;


class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	final RetrievalActivity activity;
	
	CategoryItemClickListener(RetrievalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The switch has only a default branch, so every retrievalFlag value takes this path;
		// position is used directly as an index into activity.categories.
		switch (activity.retrievalFlag) {
		default:
			Intent intent = new Intent(activity,
					DocumentListDetailsActivity.class);
			intent.putExtra("TITLE", 
					activity.categories.get(position).getCategoryName());
			intent.putExtra("ID", 
					activity.categories.get(position).getId());
			intent.putExtra("RETRIEVAL_FLAG", activity.retrievalFlag);
			intent.putExtra("SEARCH_KEY", 
					activity.categories.get(position).getCategoryName());
			activity.startActivity(intent);
			break;
		}
	}
}
