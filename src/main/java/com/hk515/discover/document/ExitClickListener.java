/*
 * Closes ReadDocumentActivity on tap, requesting garbage collection just before finishing.
 */
package com.hk515.discover.document;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final ReadDocumentActivity activity;
	
	ExitClickListener(ReadDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		System.gc();
		activity.finish();
	}
}
