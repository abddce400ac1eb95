/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, one ImageFragment
 * per page, with a text indicator and a save button. onCreate builds the adapter from the
 * "image_urls" extra. It then picks the starting page from "image_index", unless a saved
 * "STATE_POSITION" value overrides it; onSaveInstanceState writes that same key so recreation
 * keeps the page. saveToGallery and saveBitmap together decode a local image file, rewrite it as
 * PNG under imageDir and ask the media scanner to index the result.
 */
package com.hk515.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.docclient.R;
import com.hk515.utils.image_pager.HackyViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePagerActivity extends FragmentActivity {

	private Button saveButton;
	int currentIndex;
	String[] imageUrls;
	HackyViewPager pager;

	Activity activity = this;
	TextView indicator;
	String imageDir = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// The path ends with a slash and points at the hk515doc/images folder of external storage;
		// saveBitmap creates it on demand and writes its output files there.
		imageDir = Environment.getExternalStorageDirectory()
				+ "/hk515doc/images/";

		currentIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayExtra("image_urls");

		pager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				imageUrls);
		pager.setAdapter(pagerAdapter);
		indicator = (TextView) findViewById(R.id.indicator);
		saveButton = (Button) findViewById(R.id.btn);
		// Formats the indicator with the arguments 1 and the page count; for example, 5 URLs give
		// 1 and 5, and a null URL array gives a count of 0.
		String text = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		indicator.setText(text);
		pager.setOnPageChangeListener(new PagerPageChangeListener(this));
		// A restored position wins over the intent index, so after recreation the pager returns to
		// the page last shown rather than the one first requested.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");

		}
		pager.setCurrentItem(currentIndex);
		saveButton.setOnClickListener(new SaveButtonClickListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void saveToGallery(String fromPath, String toDirName) {

		// A non-empty path means saveBitmap wrote the file; null, from a decode or write failure,
		// takes the failure toast branch.
		String destPath = saveBitmap(fromPath, toDirName);
		if (!TextUtils.isEmpty(destPath)) {
			// Broadcasting a scan request for the new file makes the media provider index it, so
			// gallery apps can list it.
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(new File(destPath)));
			sendBroadcast(scanIntent);
			showToast("已保存到手机相册  hk515/images/" + toDirName);
		} else {
			showToast("保存到手机相册失败");
		}
	}

	/**
	 * Returns the absolute path of the written file, or null when the source cannot be decoded or
	 * the output cannot be opened or written; toDirName is used as the output file's name inside
	 * imageDir.
	 */
	private String saveBitmap(String fromPath, String toDirName) {

		File dir = new File(imageDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String path = null;
		// decodeFile returns null for a missing or undecodable file, which ends the save before
		// any output file is created.
		Bitmap bitmap = BitmapFactory.decodeFile(fromPath);
		if (bitmap == null) {
			return path;
		}
		File newFile = new File(imageDir, toDirName);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(newFile);
			if (fos != null) {
				// PNG is lossless, so the quality argument 10 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			return path;
		}
		path = newFile.getAbsolutePath();
		return path;
	}

	private class ImagePagerAdapter extends FragmentPagerAdapter {

		public String[] imageUrls;

		public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
			super(fm);
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			// A missing "image_urls" extra leaves the array null; reporting 0 pages gives an empty
			// pager instead of failing on length.
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageFragment.newInstance(imageUrls[position]);
		}

	}

}
