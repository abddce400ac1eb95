/*
 * Moves a WebView's full-screen video between the page layout and a video container.
 * onShowCustomView hides the non-video view and adds the video view to the container;
 * onHideCustomView undoes this and tells the WebView. handleBackPress lets an activity route back
 * presses to onHideCustomView, and the toggle listener hears each switch.
 */
package com.hk515.discover.document;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's HTML5 video full screen: the video view the page asks for replaces the
 * activity's non-video layout inside its video layout, and back leaves full screen first.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggleListener {
		void onFullscreenToggled(boolean fullscreen);
	}

	private final View activityNonVideoView;
	private final ViewGroup activityVideoView;
	private final View loadingView;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggleListener toggleListener;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView,
			View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setFullscreenListener(ToggleListener listener) {
		this.toggleListener = listener;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one video view is shown at a time: a second request is declined at once through its
		// callback, and the current one stays.
		if (videoView != null) {
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;
		// The page is made invisible, not gone, before the video fills the container with
		// MATCH_PARENT.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);
		if (toggleListener != null) {
			toggleListener.onFullscreenToggled(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		// Clearing both fields lets the next onShowCustomView be accepted, and a repeated call
		// returns early at the null check.
		videoView = null;
		videoViewCallback = null;
		if (toggleListener != null) {
			toggleListener.onFullscreenToggled(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Without a loading view, the WebView's default progress view is used.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}

	/**
	 * Leaves full screen when a video is shown; returns whether back was used up.
	 */
	public boolean handleBackPress() {
		if (videoView != null) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
