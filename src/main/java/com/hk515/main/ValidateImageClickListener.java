/*
 * Opens the image pager over the validation record's image URLs, starting at this instance's own
 * index and with saving allowed.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;

import com.hk515.utils.image_pager.ImagePagerActivity;

import java.util.ArrayList;

class ValidateImageClickListener implements View.OnClickListener {
	final PatientValitateDetailsActivity activity;
	final int index;
	/**
	 * This list is a raw ArrayList passed to putStringArrayListExtra, so its elements are expected
	 * to be URL strings.
	 */
	final ArrayList imageUrls;
	
	ValidateImageClickListener(PatientValitateDetailsActivity activity, int i,
			ArrayList imageUrls) {
		this.activity = activity;
		this.index = i;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View v) {
		Intent toImageList = new Intent(activity, ImagePagerActivity.class);
		toImageList.putExtra("image_index", index);
		toImageList.putStringArrayListExtra(
				"image_urls", imageUrls);
		toImageList.putExtra("can_save", true);
		activity.startActivity(toImageList);
	}
}
