/*
 * Saves the image shown in MaxImageActivity: asks it to build the target path, shows a toast and
 * stops when no storage card is mounted, and otherwise creates the folder and starts the download.
 */
package com.hk515.common;

import android.view.View;

import com.hk515.utils.ToastUtils;

import java.io.File;

/** MaxImageActivity's save button: downloads the image into down_save_image on the storage. */
class SaveImageClickListener implements View.OnClickListener {
	private final MaxImageActivity activity;

	SaveImageClickListener(MaxImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buildFilePath();
		if (!activity.sdCardMounted) {
			ToastUtils.showToast("没有存储卡，无法保存图片");
			return;
		}
		new File(activity.filePath).getParentFile().mkdirs();
		activity.downloadImage(activity.filePath);
	}
}
