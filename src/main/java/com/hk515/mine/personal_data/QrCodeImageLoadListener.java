/*
 * Tracks loading of the QR code image for MyQrCodeActivity. A loading popup shows while the image
 * loads. Success sets the scan tip and qrLoaded; failure or cancellation sets a retry tip and
 * attaches a click-to-reload listener. The reloading flag is shared with QrCodeRetryClickListener,
 * so taps during a reload do not start a second one.
 */
package com.hk515.mine.personal_data;

import android.graphics.Bitmap;
import android.view.View;

import com.hk515.entity.User;
import com.hk515.utils.RequestHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class QrCodeImageLoadListener implements ImageLoadingListener {

	final MyQrCodeActivity activity;
	final User user;
	boolean reloading;

	QrCodeImageLoadListener(MyQrCodeActivity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		RequestHelper.showPopLoading(activity);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		RequestHelper.dismissPopLoading();
		reloading = false;
		activity.qrCodeView.setOnClickListener(new QrCodeRetryClickListener(this));
		activity.tipsView.setText("二维码加载失败，点击图片重新加载");
		activity.qrLoaded = false;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.qrCodeView.setClickable(false);
		RequestHelper.dismissPopLoading();
		activity.tipsView.setText("扫一扫二维码图案、立即找到我。");
		activity.qrLoaded = true;
		reloading = false;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// Cancellation is handled exactly like a failure, with no reason given.
		onLoadingFailed(imageUri, view, null);
	}
}
