/*
 * Calendar gesture callbacks. Pulls do nothing. A swipe that comes with a snapshot bitmap puts
 * that bitmap in a new ImageView on the activity's image layout and passes the view to animateOut.
 * The boolean tells animateOut the direction: false for a right swipe, true for a left swipe.
 */
package com.hk515.main.tool;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hk515.view.Calendar.PullEventListener;

class PlusSelectBitmapCallback implements PullEventListener {

	final PlusSelectDateActivity activity;

	PlusSelectBitmapCallback(PlusSelectDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDown() {
	}

	@Override
	public void onPullUp() {
	}

	@Override
	public void onSwipeRight(Bitmap bitmap) {
		// A null bitmap skips the step, so no empty view is added.
		if (null != bitmap) {
			ImageView one = new ImageView(activity.getApplicationContext());
			one.setImageBitmap(bitmap);
			// WRAP_CONTENT sizes the new view to the bitmap.
			activity.imageLayout.addView(one,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// animate out the image view.
			activity.animateOut(one, false);
		}
	}

	@Override
	public void onSwipeLeft(Bitmap bitmap) {
		if (null != bitmap) {
			ImageView one = new ImageView(activity.getApplicationContext());
			one.setImageBitmap(bitmap);
			activity.imageLayout.addView(one,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// animate out the image view.
			activity.animateOut(one, true);
		}
	}
}
