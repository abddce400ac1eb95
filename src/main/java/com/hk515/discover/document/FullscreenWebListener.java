/*
 * Switches DiscoverVideoActivity's window into and out of fullscreen whenever the web chrome
 * client reports that video has been toggled.
 */
package com.hk515.discover.document;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.hk515.utils.LogUtils;

class FullscreenWebListener implements VideoEnabledWebChromeClient.ToggleListener {

	final DiscoverVideoActivity activity;

	FullscreenWebListener(DiscoverVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullscreenToggled(boolean fullscreen) {
		LogUtils.logError("fullscreen:" + fullscreen);
		if (fullscreen) {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			// Both flags are set on the window's current attributes and written back with
			// setAttributes, so fullscreen also keeps the screen on.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			activity.getWindow().setAttributes(attrs);
			// SYSTEM_UI_FLAG_LOW_PROFILE needs API 14, so older devices get only the window flags.
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				// noinspection all
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			}
		} else {
			WindowManager.LayoutParams attrs = activity.getWindow()
					.getAttributes();
			// Leaving fullscreen clears exactly the two flags set on entry and leaves every other
			// window flag as it was.
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			activity.getWindow().setAttributes(attrs);
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				// noinspection all
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
	}
}
