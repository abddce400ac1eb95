/*
 * Video-capable chrome client for DiscoverVideoActivity that passes the normal view, video
 * container, loading view and web view to its superclass. Its empty onProgressChanged means the
 * superclass's progress handling never runs.
 */
package com.hk515.discover.document;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

class DiscoverVideoChromeClient extends VideoEnabledWebChromeClient {

	final DiscoverVideoActivity activity;

	DiscoverVideoChromeClient(DiscoverVideoActivity activity,
			View activityNonVideoView, ViewGroup activityVideoView,
			View loadingVideoView, VideoEnabledWebView webView) {
		super(activityNonVideoView, activityVideoView, loadingVideoView,
				webView);
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
	}

}
