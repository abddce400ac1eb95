package com.hk515.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Loads a full-size image into an ImageZoomView: the placeholder image and the progress bar show
 * until it has arrived.
 */
public class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {
	private final ImageZoomView zoomView;
	private final ImageView placeholder;
	private final ProgressBar progress;

	public DownloadImgTask(ImageZoomView zoomView, ImageView placeholder, ProgressBar progress) {
		this.zoomView = zoomView;
		this.placeholder = placeholder;
		this.progress = progress;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		return new AsyncImageLoader().loadImageFromUrlRoot(zoomView.getContext(), urls[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		progress.setVisibility(View.GONE);
		if (bitmap != null) {
			placeholder.setVisibility(View.GONE);
			zoomView.setImage(bitmap);
		}
	}
}
