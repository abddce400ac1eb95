/*
 * Holds two bitmaps together so callers can pass them as one object and release both native pixel
 * buffers with one call.
 */
package com.hk515.docclient.medicalinfo;

import android.graphics.Bitmap;

public class BitmapDao {

	private Bitmap bit_img;

	private Bitmap normal_img;

	public Bitmap getBit_img() {
		return bit_img;
	}

	public void setBit_img(Bitmap bit_img) {
		this.bit_img = bit_img;
	}

	public Bitmap getNormal_img() {
		return normal_img;
	}

	public void setNormal_img(Bitmap normal_img) {
		this.normal_img = normal_img;
	}

	/**
	 * Skips null or already recycled bitmaps, so calling this twice does nothing extra.
	 */
	public void recyle() {
		if (bit_img != null && !bit_img.isRecycled())
			bit_img.recycle();
		if (normal_img != null && !normal_img.isRecycled())
			normal_img.recycle();
	}
}
