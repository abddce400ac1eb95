/*
 * Once layout has run, sizes an image to a 650:300 width-to-height ratio, e.g. 1080 px wide gives
 * (int)(1080 * 300 / 650) = 498 px high.
 */
package com.hk515.main;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**布局完成后按650:300的宽高比设置图片高度
 * */
class ImageAspectRatioListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final YikeRecommendListActivity.RecommendHolder holder;
	final ImageView imageView;

	ImageAspectRatioListener(YikeRecommendListActivity.RecommendHolder holder, ImageView imageView) {
		this.holder = holder;
		this.imageView = imageView;
	}

	public void onGlobalLayout() {
		// Removed first so it runs once; setLayoutParams below triggers another layout pass.
		imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// The cast needs the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		lp.height = (int) (imageView.getWidth() * 300.0 / 650.0);
		imageView.setLayoutParams(lp);
	}}
