/*
 * Shows one image full screen with zoom support, taken from the URL in the "INTENT_KEY_IMG_URL"
 * extra. A local copy path is built from the storage root and the URL's last segment. If that file
 * already exists, it is decoded and shown directly; otherwise the image loader fetches the URL.
 * The save button's listener receives this activity, downloadImage writes the URL to that same
 * path through HttpUtils, and scanFile asks the media scanner to index a saved file.
 */
package com.hk515.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.hk515.docclient.R;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MaxImageActivity extends Activity {

	private PhotoView photoView;
	private Button saveButton;

	private PhotoViewAttacher attacher;

	private String imageUrl = "";
	ProgressBar progressBar;

	boolean sdCardMounted;
	private Bitmap bitmap;
	String filePath;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView for it to apply to the
		// window.
		setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_image);
		loadIntentExtras(getIntent());
		loadImage();
	}

	@Override
	protected void onDestroy() {
		// Only a bitmap decoded from the local file is held in this field; images shown through
		// the image loader never pass through it.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		photoView.setImageBitmap(null);
		photoView = null;
		super.onDestroy();
	}

	private void loadIntentExtras(Intent intent) {
		if (intent != null) {
			imageUrl = intent.getStringExtra("INTENT_KEY_IMG_URL");
		}
	}

	/**
	 * Example: with external storage mounted at /storage/emulated/0 and a URL ending in
	 * "/a/pic.jpg", filePath becomes /storage/emulated/0/down_save_image/pic.jpg.
	 */
	final void buildFilePath() {
		String rootPath = getStoragePath() + "/";
		filePath = rootPath + "down_save_image/" + getFileName(imageUrl);
	}
	
	/**
	 * initViews must run first, because both branches draw into photoView.
	 */
	private void loadImage() {
		initViews();
		buildFilePath();
		File file = new File(filePath);
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(filePath);
			photoView.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, photoView,
					ImageDisplayer.optionsFor(R.color.colorless));
			setAttacher(new PhotoViewAttacher(photoView));
		}
	}

	private void initViews() {
		photoView = (PhotoView) findViewById(R.id.img);
		saveButton = (Button) findViewById(R.id.btn_save);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		saveButton.setOnClickListener(new SaveImageClickListener(this));
	}

	/**
	 * An existing file at filePath counts as already downloaded and only shows a toast. Otherwise
	 * the progress bar is shown and HttpUtils downloads imageUrl to that path, reporting to a
	 * callback built on this activity.
	 */
	final void downloadImage(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			ToastUtils.showToast("图片已经下载至本地");
			return;
		}

		progressBar.setVisibility(View.VISIBLE);

		httpUtils = new HttpUtils();
		httpUtils.download(imageUrl, filePath, new DownloadImageCallback(this));
	}

	final void scanFile(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setData(uri);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取要存放的地址
	 */
	public String getStoragePath() {
		// Also records in sdCardMounted whether external storage is mounted; when it is not, the
		// app's internal files directory is used instead.
		String sdPath = Environment.getExternalStorageState();
		sdCardMounted = sdPath.equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardMounted) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return getFilesDir().getPath();
	}

	/**
	 * 获取文件名
	 */
	public String getFileName(String url) {
		// lastIndexOf returns -1 when there is no slash, so the whole string becomes the name; url
		// must not be null.
		int index = url.lastIndexOf("/");
		return url.substring(index + 1);
	}

	public void setAttacher(PhotoViewAttacher attacher) {
		this.attacher = attacher;
	}
}
