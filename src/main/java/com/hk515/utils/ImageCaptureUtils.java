package com.hk515.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Starts the camera, the gallery and the crop screen. The camera answers under 151 and the
 * gallery under 152; the crop under the code its caller gives, writing to the returned Uri.
 */
public class ImageCaptureUtils {

    public static final int REQUEST_TAKE_PHOTO = 151;
    public static final int REQUEST_PICK_IMAGE = 152;

    /**
     * @param dir folder for the photo; it is made when missing
     * @return the file the camera writes to
     */
    public static File takePhoto(Activity activity, String dir) {
        File photoFile = newPhotoFile(dir);
        activity.startActivityForResult(getCaptureIntent(photoFile), REQUEST_TAKE_PHOTO);
        return photoFile;
    }

    /**
     * @return the path of the file the camera writes to
     */
    public static String takePhotoFromFragment(Fragment fragment, String dir) {
        File photoFile = newPhotoFile(dir);
        fragment.startActivityForResult(getCaptureIntent(photoFile), REQUEST_TAKE_PHOTO);
        return photoFile.getPath();
    }

    public static void pickImage(Activity activity) {
        IntentUtils.pickImage(activity, REQUEST_PICK_IMAGE);
    }

    public static void pickImageFromFragment(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Square crop of 300 x 300 pixels.
     */
    public static Uri cropImage(Activity activity, Uri uri, int requestCode) {
        return cropImageWithSize(activity, uri, requestCode, 1, 1, 300, 300);
    }

    /**
     * @return where the cropped image is written
     */
    public static Uri cropImageWithSize(Activity activity, Uri uri, int requestCode,
                                        int aspectX, int aspectY, int outputX, int outputY) {
        Uri outputUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
        return outputUri;
    }

    private static File newPhotoFile(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private static Intent getCaptureIntent(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }
}
