package com.hk515.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.hk515.utils.ImageUtils;

/** Generation B's chat pictures, saved under a folder of the external storage (through utils.ImageUtils). */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Saves the picture as JPEG named fileName in relativeDir ("/hk515doc/..." under the external
     * storage); returns its path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName, String relativeDir) {
        String dir = Environment.getExternalStorageDirectory().getPath() + relativeDir;
        return ImageUtils.saveBitmapToPath(bitmap, dir + (dir.endsWith("/") ? "" : "/") + fileName, 80);
    }
}
