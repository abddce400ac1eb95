/*
 * Places the letter index view below the search header once layout has given the header its real
 * height.
 */
package com.hk515.main;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class TopMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	
	final AddPatientActivity activity;
	
	TopMarginLayoutListener(AddPatientActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so the margin is set once; a header 120 px tall
		// yields a top margin of 120 px.
		activity.searchHeader.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.letterView.getLayoutParams();
		params.topMargin = activity.searchHeader.getHeight();
		activity.letterView.setLayoutParams(params);
	}
}
