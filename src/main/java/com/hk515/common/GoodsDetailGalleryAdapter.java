/*
 * Adapts a fixed array of image URLs to a Gallery, each position serving as its own id, and shows
 * each URL through Universal Image Loader in a square, centre-cropped ImageView.
 */
package com.hk515.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A gallery of images (the chosen doctors' photos when a private-letter circle is made). */
public class GoodsDetailGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final String[] imageUrls;
	private final Gallery gallery;

	public GoodsDetailGalleryAdapter(Context context, String[] imageUrls, Gallery gallery) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; null or any other view gets a
		// new one.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// An unmeasured gallery has height 0, so the cell falls back to WRAP_CONTENT; a
		// 120-pixel-tall gallery gives 120 by 120 cells.
		int size = gallery.getHeight() > 0 ? gallery.getHeight() : Gallery.LayoutParams.WRAP_CONTENT;
		image.setLayoutParams(new Gallery.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imageUrls[position], image);
		return image;
	}
}
