/*
 * Handles messages for ReadDocumentActivity by marking it for reload and dismissing the pop-up
 * loading indicator.
 */
package com.hk515.discover.document;

import android.os.Handler;
import android.os.Message;

import com.hk515.utils.RequestHelper;

class ReadDocumentHandler extends Handler {
	final ReadDocumentActivity activity;
	
	ReadDocumentHandler(ReadDocumentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
		} 
		// Runs for every msg.what value, including 0.
		activity.shouldReload = true;
		RequestHelper.dismissPopLoading();
	}
}
