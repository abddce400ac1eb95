package com.hk515.discover.document;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the switcher once it has slid out; the counterpart of PageNumberAnimationListener.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final ReadDocumentActivity activity;

	HideAnimationListener(ReadDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.switcher.setVisibility(View.INVISIBLE);
	}
}
