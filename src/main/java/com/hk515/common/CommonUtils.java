package com.hk515.common;

import android.os.Environment;
import android.os.StatFs;

/** The state of external storage (voice recordings of private letters). */
public class CommonUtils {
	/** Space left below which a recording is not started. */
	private static final long MIN_FREE_BYTES = 1024 * 1024;

	public static boolean isSDCardAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSDCardReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCardStorageAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() > MIN_FREE_BYTES;
	}
}
