/*
 * Landscape player for a discover video page shown in a WebView. onCreate warns about the network,
 * inflates the layout and enables JavaScript, geolocation and DOM storage. It then links a
 * DiscoverVideoChromeClient to the normal and video layouts and loads the URL from the
 * DISCOVER_VIDEO_URL extra. The WebView is resumed and paused with the activity, and on destroy it
 * is blanked, detached and destroyed. Back presses go first to the chrome client, then to the page
 * history, and then close the screen. Starting and finishing use the app's transition animations.
 */
package com.hk515.discover.document;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.hk515.docclient.R;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;

public class DiscoverVideoActivity extends Activity {

	private ViewGroup container;
	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient chromeClient;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Type 0 shows a no-network toast. Any type other than 0 and 3 shows a warning that mobile
		// data may be charged. Type 3 shows nothing.
		if (RequestHelper.getConnectionType(this) == 0) {
			ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
		} else if (RequestHelper.getConnectionType(this) != 3) {
			ToastUtils.showToast("当前使用的是移动网络，可能会产生流量费用");
		}

		container = (ViewGroup) View.inflate(this, R.layout.activity_video_play,
				null);
		setContentView(container);
		url = getIntent().getStringExtra("DISCOVER_VIDEO_URL");
		LogUtils.logError("fullscreen:" + url);

		webView = (VideoEnabledWebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		View nonVideoLayout = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
		chromeClient = new DiscoverVideoChromeClient(this, nonVideoLayout, videoLayout,
				null,
				webView
		);
		webView.setWebChromeClient(chromeClient);
		chromeClient.setFullscreenListener(new FullscreenWebListener(this));

		// A missing or empty extra leaves the page blank.
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onResume() {
		// Landscape is requested before super.onResume, and only when it is not already the
		// requested orientation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loading about:blank first ends the current page, including any playing video. The
			// view then leaves its parent before destroy() is called.
			webView.loadUrl("about:blank");
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		webView.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Notify the chrome client, and handle it ourselves if it
		// doesn't handle it
		if (!chromeClient.handleBackPress()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.activity_start_in,
				R.anim.activity_start_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_start_in,
				R.anim.activity_start_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_in,
				R.anim.activity_finish_out);
	}

}
