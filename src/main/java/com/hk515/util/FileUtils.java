package com.hk515.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储（录音、聊天图片）的状态，删除聊天文件
 */
public class FileUtils {
	/** 录音等至少要留的空间 */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	public static boolean hasSdCard() {
		return isSdCardMounted();
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdCardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isWritable() {
		return isSdCardWritable() && Environment.getExternalStorageDirectory().canWrite();
	}

	public static boolean hasEnoughSpace() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= MIN_FREE_BYTES;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(File file) {
		com.hk515.utils.FileUtils.deleteRecursively(file);
	}
}
