/*
 * Listens to ReadDocumentActivity's page-flip animation: at its start the switcher is shown and
 * the page number view hidden, while repeat and end do nothing.
 */
package com.hk515.discover.document;

import android.view.View;
import android.view.animation.Animation;

class PageNumberAnimationListener implements Animation.AnimationListener {
	final ReadDocumentActivity activity;
	
	PageNumberAnimationListener(ReadDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.switcher.setVisibility(View.VISIBLE); // 使翻页时可显示
		activity.mPageNumberView.setVisibility(View.INVISIBLE); // 默认状态不显示页数
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
