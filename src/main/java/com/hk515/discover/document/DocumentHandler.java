/*
 * Applies results posted to DocumentActivity. Message 0 with a successful, non-null result
 * replaces the advert list and passes the extracted image URLs to the advert view if one exists;
 * every other code is ignored.
 */
package com.hk515.discover.document;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.Advertisement;
import com.hk515.utils.RequestHelper;

import java.util.Collection;

class DocumentHandler extends Handler {

	final DocumentActivity activity;

	DocumentHandler(DocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {

			case 0: {
				if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
					activity.advertImages.clear();
					activity.advertImages.addAll((Collection<? extends Advertisement>) msg.obj);
					if (activity.advertView != null) {
						activity.advertView.setImageUrls(activity.extractAdImageUrls(activity.advertImages));
					}
				}}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			return;
		}
	}
}
