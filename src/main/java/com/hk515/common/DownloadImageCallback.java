/*
 * Finishes MaxImageActivity's image download: both outcomes hide the activity's progress bar, then
 * success passes the activity's filePath to its scanFile and toasts the path, and failure toasts
 * an error.
 */
package com.hk515.common;

import android.view.View;

import com.hk515.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/** MaxImageActivity's image download: the saved file is announced to the gallery. */
class DownloadImageCallback extends RequestCallBack<File> {
	private final MaxImageActivity activity;

	DownloadImageCallback(MaxImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		// The activity's filePath is used, not the file in responseInfo, so it must name where the
		// download was saved.
		activity.scanFile(activity, activity.filePath);
		ToastUtils.showToast("图片已保存至" + activity.filePath);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.progressBar.setVisibility(View.INVISIBLE);
		ToastUtils.showToast("图片保存失败");
	}
}
