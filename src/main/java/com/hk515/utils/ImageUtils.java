package com.hk515.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.hk515.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.common.util.IOUtil;

public class ImageUtils {
    /**
     * 外存是否可用
     */
    public static boolean isExternalStorageMounted(){
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 图片目录
     */
    public static String getImageDir(){
        // Lives under the cache dir, while saveBitmapByName writes under the root path.
        String path = AppConfig.getCacheDir()+"images/";
        // The directory is created on every call, so callers can write into the returned path
        // right away.
        FileUtils.createDirectory(path);
        return path;
    }

    /**
     * 保存Bitmap并命名
     */
    public static String saveBitmapByName(Bitmap bitmap,String name){
        // Writes a JPEG at quality 80; name is appended as given, so it must carry its own
        // extension.
        return saveBitmapToPath(bitmap,AppConfig.getRootPath()+"images/"+name,80);
    }

    /**
     * 保存Bitmap到指定路径
     */
    public static String saveBitmapToPath(Bitmap bitmap,String filePath,int cacheRate){
        if (bitmap==null)
            return "";

        // Creates the parent directory, meaning everything up to and including the last slash: for
        // "a/b/c.jpg" that is "a/b/". With no slash, lastIndexOf gives -1 and the substring is
        // empty.
        FileUtils.createDirectory(filePath.substring(0,filePath.lastIndexOf("/")+1));
        File file = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (fos != null) {
                    // The output is always JPEG whatever the file extension, and cacheRate is the
                    // JPEG quality from 0 to 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, cacheRate, fos);
                    fos.flush();
                }
            } finally {
                // The stream is closed even if compress or flush throws. Open or write failures
                // are logged and return null, unlike the empty string returned for a null bitmap.
                fos.close();
            }
        }catch (FileNotFoundException error){
            LogUtils.logException(error);
            return null;
        }catch (IOException error){
            LogUtils.logException(error);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Drawable to Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        // Works only for a BitmapDrawable; any other Drawable type throws ClassCastException at
        // this cast.
        return ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * 保存Drawable并命名
     */
    public static String saveDrawableByName(Drawable drawable,String name){
        return saveBitmapByName(drawableToBitmap(drawable),name);
    }

    /**
     * 计算图片的压缩比率
     * @param options 一般是Options
     * @param reqWidth 想要的宽度
     * @param reqHeight 想要的高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
        // Reads outHeight and outWidth, so options must come from a bounds-only decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The factor is the larger of the two rounded ratios. Example: width 3000 and height 4000
        // against 800 by 800 gives heightRatio round(5.0)=5 and widthRatio round(3.75)=4, so the
        // result is 5. An image within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        return inSampleSize;
    }

    /**
     * 根据要求的宽高解码图片
     * @param context Context
     * @param imageUri 图片Uri
     * @param reqWidth 想要的宽度
     * @param reqHeight 想要的高度
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context,Uri imageUri,int reqWidth,int reqHeight) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this bounds pass decodeStream only fills outWidth and outHeight; no pixels are
        // decoded.
        options.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
        try {
            BitmapFactory.decodeStream(boundsStream,null,options);
        } finally {
            IOUtil.closeQuietly(boundsStream);
        }
        options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
        options.inJustDecodeBounds = false;
        // A second stream is opened because the first one was read during the bounds pass.
        InputStream decodeStream = context.getContentResolver().openInputStream(imageUri);
        try {
            return BitmapFactory.decodeStream(decodeStream,null,options);
        } finally {
            IOUtil.closeQuietly(decodeStream);
        }
    }

    /**
     * Decodes the picture at imageUri and closes its stream.
     */
    public static Bitmap decodeUri(Context context, Uri imageUri) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(imageUri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            IOUtil.closeQuietly(in);
        }
    }

    /**
     * 根据设定的宽高解码图片
     * @param context Context
     * @param path 图片路径
     * @param reqWidth 想要的宽度
     * @param reqHeight 想要的高度
     */
    public static Bitmap decodeSampledBitmapFromPath(Context context,String path,int reqWidth,int reqHeight){
        //根据路径计算图片宽高
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The same two passes are used for files: bounds first, then a sampled decode below.
        BitmapFactory.decodeFile(path, options);
        //设定解码后的压缩比率
        options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);

        options.inJustDecodeBounds = false;
        // The EXIF rotation is applied after sampling; any value other than 90, 180 or 270 decodes
        // the image unrotated.
        int rotate = getExifRotation(path);
        Bitmap bitmap = null;
        if (rotate == 90 || rotate == 180 || rotate == 270){
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap org = BitmapFactory.decodeFile(path,options);
            // The rotated bitmap spans the whole decoded image, because after the second pass
            // outWidth and outHeight hold the sampled size; the final true turns on filtering.
            bitmap = Bitmap.createBitmap(org,0,0,options.outWidth,options.outHeight,matrix,true);
        } else
            bitmap = BitmapFactory.decodeFile(path,options);
        return bitmap;
    }

    /**
     * 获取图片Exif旋转角度
     */
    public static int getExifRotation(String imagePath) {
        // Returns 0 when the file cannot be read for EXIF, has no orientation tag, or holds any
        // orientation other than the three plain rotations, such as the mirrored ones.
        int degree  = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imagePath);
        } catch (IOException ignored) { }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation){
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }


    /**
     * 压缩图片
     * @param useFile 是否从文件压缩
     * @param filePath 文件路径
     * @param imageUri 图片Uri
     * @param saveDir 保存目录
     * @return 成功：imagePath/failed:""
     */
    public static String compressImage(Context context,boolean useFile,String filePath,Uri imageUri,String saveDir){
        // result stays empty when an exception occurs or when no save path was produced.
        String result = "";
        String savePath="";
        try {
            if (useFile){
                Bitmap rightBitmap = decodeSampledBitmapFromPath(context,filePath.replace("file://",""),800,800);
                savePath = saveBitmapToPath(rightBitmap,saveDir+"compress_"+System.currentTimeMillis()+".jpg",80);
                // The source file is removed once its compressed copy is saved.
                File curImage = new File(filePath.replace("file://",""));
                if (curImage.exists() && !StringUtils.isEmpty(savePath))
                    curImage.delete();
            } else {
                InputStream inStream = context.getContentResolver().openInputStream(imageUri);
                boolean large;
                try {
                    // What available() reports decides the branch: more than 100*1024 = 102400
                    // bytes is re-encoded, anything smaller is copied.
                    large = inStream.available()>100*1024;
                } finally {
                    IOUtil.closeQuietly(inStream);
                }
                if (large){
                    Bitmap rightBitmap = ImageUtils.decodeSampledBitmapFromUri(context,imageUri,800,800);
                    savePath = ImageUtils.saveBitmapToPath(rightBitmap, saveDir+"compress_"+ System.currentTimeMillis()+".jpg",80);
                } else {
                    // Small images are copied byte for byte without re-encoding, but the copy
                    // still gets a .jpg name.
                    savePath = saveDir+"compress_"+System.currentTimeMillis()+".jpg";
                    FileUtils.writeStreamToFile(context.getContentResolver().openInputStream(imageUri),savePath);
                }
            }

            if (!StringUtils.isEmpty(savePath)){
                result = "file://"+savePath;
            }
        }catch (Exception exception){
            LogUtils.logException(exception);
            // Any failure is logged and also shown to the user as a toast, and the method returns
            // an empty string.
            ToastUtils.showToast("图片压缩失败");
        }
        return result;
    }

    public static String getImageSize(String imagePath){
        if (StringUtils.isEmpty(imagePath))
            return "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath.replace("file://", ""), options);
        return options.outWidth + "," + options.outHeight;
    }

    public static String bitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes a JPEG at full quality 100, and Base64.DEFAULT wraps the text with line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        return Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
    }

    public static Bitmap viewToBitmap(View view){
        // The drawing cache is switched on only while the bitmap is taken from it, then switched
        // off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
