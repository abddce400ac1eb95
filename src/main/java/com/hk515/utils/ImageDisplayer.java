/*
 * Shows remote or local images in ImageViews through Universal Image Loader, with display options
 * chosen by placeholder drawables. displayImage normalises the uri and skips the request when the
 * view's url tag already matches it. Otherwise it loads with options from optionsFor and the
 * shared ImageTagListener, which keeps that tag up to date. Options are built once per placeholder
 * pair and kept in a small LRU cache.
 */
package com.hk515.utils;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.hk515.docclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageDisplayer {

    /**
     * Holds up to 4 option sets, keyed by the two drawable ids joined as a string; the least
     * recently used pair is evicted beyond that.
     */
    private static LruCache<String,DisplayImageOptions> optionsCache = new LruCache<String,DisplayImageOptions>(4);
    public static ImageLoadingListener loadingListener = new ImageTagListener();

    /**
     * Uses one drawable for the loading, empty-uri and failure states alike.
     */
    public static void displayImage(String uri, ImageView imageView, int defImageId) {

        displayImage(uri, imageView, defImageId, defImageId);

    }

    public static void displayImage(String uri, ImageView imageView, int defImageId1, int defImageId2) {

        try {
            // A null or empty uri becomes the literal "null", so the string calls below never see
            // null.
            if (StringUtils.isEmpty(uri)){
                uri = "null";
            }
            if (!uri.startsWith("file:///")) uri = uri.replace("file://", "file:///");
            if (imageView != null) {
                // skip loading when the view already shows this url
                Object tag = imageView.getTag(R.id.tag_url_lacation);
                if (tag == null || StringUtils.isEmpty(tag.toString()) || !tag.toString().equals(uri)) {
                    ImageLoader.getInstance().displayImage(uri, imageView, optionsFor(defImageId1, defImageId2), loadingListener);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged here and not rethrown to the caller.
            LogUtils.logError("ImageDisplayer", "displayImage failed for " + uri, e);
        }
    }

    public static void displayImageWithDefault(String uri, ImageView imageView, int defImageId) {
        displayImage(uri,imageView,defImageId);
    }

    public static DisplayImageOptions optionsFor(int defImageId1) {
        return optionsFor(defImageId1,defImageId1);
    }

    public static DisplayImageOptions optionsFor(int defImageId1, int defImageId2) {
        // A zero id falls back to shape_blank, so (0, 0) and (shape_blank, shape_blank) share one
        // cache entry.
        if (defImageId1 == 0) {
            defImageId1 = R.drawable.shape_blank;
        }
        if (defImageId2 == 0) {
            defImageId2 = R.drawable.shape_blank;
        }
        DisplayImageOptions options = optionsCache.get(defImageId1 + "" + defImageId2);
        if (options == null) {
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888.
            options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnLoading(defImageId1)
                    .showImageForEmptyUri(defImageId2)
                    .showImageOnFail(defImageId2)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .build();
            optionsCache.put(defImageId1 + "" + defImageId2, options);
        }
        return options;
    }


}
