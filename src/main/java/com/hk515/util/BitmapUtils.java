package com.hk515.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import com.hk515.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 聊天、提问里的图片：存到外部存储的目录下，或编码成 Base64
 */
public class BitmapUtils {

	/**
	 * 存成 JPEG，返回文件路径
	 *
	 * @param relativeDir 外部存储下的目录，如 /hk515doc/.XmppChat/...
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName, String relativeDir) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + relativeDir);
		return ImageUtils.saveBitmapToPath(bitmap, new File(dir, fileName).getPath(), 80);
	}

	public static String encode(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
