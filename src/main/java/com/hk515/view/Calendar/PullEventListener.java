/*
 * Callbacks a calendar view fires when a drag is read as a vertical pull or a horizontal swipe.
 */
package com.hk515.view.Calendar;

import android.graphics.Bitmap;

public interface PullEventListener {

	public void onPullUp();
	public void onPullDown();  
	/**
	 * snapshot is a bitmap of the view as it looked before the swipe took effect.
	 */
	public void onSwipeLeft(Bitmap snapshot);  
	public void onSwipeRight(Bitmap snapshot);
}
