package com.hk515.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Loads images of list rows off the main thread, keeping each (softly) by its URL. */
public class AsyncImageLoader {
	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	/** The image when already loaded; else null, and the callback gets it on the main thread once loaded. */
	public Bitmap loadDrawable(final Context context, final String imageUrl, final ImageCallback callback) {
		Bitmap cached = cached(imageUrl);
		if (cached != null) {
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrlRoot(context, imageUrl);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(bitmap, imageUrl);
						}
					});
				}
			}
		}.start();
		return null;
	}

	/** Loads the image now (not on the main thread); null when it can't be had. */
	public Bitmap loadImageFromUrlRoot(Context context, String imageUrl) {
		Bitmap cached = cached(imageUrl);
		if (cached != null) {
			return cached;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			ErrorLog.W("AsyncImageLoader", e);
			return null;
		}
	}

	private Bitmap cached(String imageUrl) {
		synchronized (cache) {
			SoftReference<Bitmap> reference = cache.get(imageUrl);
			return reference == null ? null : reference.get();
		}
	}
}
